/*
 * Holds a nullable student GUID, a required discover GUID, page index and size.
 */
package com.calmetra.book.model.bean

data class GetDiscoverCommentList(
    val FK_StudentGuid: String?,
    val FK_DiscoverGuid: String,
    val PageIndex: Int,
    val PageSize: Int
)
