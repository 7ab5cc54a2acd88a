/*
 * Holds PageIndex and PageSize with no range check, plus a nullable FK_StudentGuid.
 */
package com.calmetra.book.model.bean

data class GetOwnPlanPageList(val PageIndex: Int, val PageSize: Int,  val FK_StudentGuid:String?)
