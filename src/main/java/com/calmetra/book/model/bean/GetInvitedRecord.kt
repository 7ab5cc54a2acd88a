/*
 * Has the same fields as GetFinishedPageList, but PageIndex comes second, so positional arguments
 * and component2 refer to it.
 */
package com.calmetra.book.model.bean

data class GetInvitedRecord(
        val PK_StudentGuid:String,
        val PageIndex:Int,
        val PageSize:Int
)
