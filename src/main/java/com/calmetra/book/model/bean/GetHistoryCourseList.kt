/*
 * Has the same fields as GetHistoryPageList, but the two remain distinct, unequal types.
 */
package com.calmetra.book.model.bean

data class GetHistoryCourseList(
    val PK_StudentGuid: String,
    val PageSize: Int,
    val PageIndex: Int
)
