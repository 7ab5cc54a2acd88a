/*
 * Holds discover type, paging and an optional student GUID; omitting that GUID needs the later
 * arguments passed by name.
 */
package com.calmetra.book.model.bean

data class GetDiscoverList(
    val DiscoverType: String,
    val FK_StudentGuid: String? = "",
    val PageIndex: Int,
    val PageSize: Int
)
