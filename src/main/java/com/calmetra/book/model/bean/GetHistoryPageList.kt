/*
 * Holds PK_StudentGuid, PageSize and PageIndex as non-null, read-only values.
 */
package com.calmetra.book.model.bean

data class GetHistoryPageList(
    val PK_StudentGuid:String,
    val PageSize:Int,
    val PageIndex:Int
)
