/*
 * Holds PK_StudentGuid with PageSize and PageIndex, and none of them may be null.
 */
package com.calmetra.book.model.bean

data class GetFinishedPageList(
    val PK_StudentGuid: String,
    val PageSize: Int,
    val PageIndex: Int
)
