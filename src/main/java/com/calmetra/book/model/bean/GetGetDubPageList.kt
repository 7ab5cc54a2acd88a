/*
 * Holds PageIndex and PageSize with no range check, plus two nullable string fields.
 */
package com.calmetra.book.model.bean

data class GetGetDubPageList(val PageIndex: Int, val PageSize: Int,  val FK_StudentGuid:String?
                             ,val FK_RecordCourseGuid: String?)
