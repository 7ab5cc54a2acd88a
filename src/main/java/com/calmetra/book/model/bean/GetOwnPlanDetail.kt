/*
 * Holds two required strings, PK_ReadPlanGuid and FK_StudentGuid, and neither may be null.
 */
package com.calmetra.book.model.bean

data class GetOwnPlanDetail(val PK_ReadPlanGuid:String,val FK_StudentGuid:String)
