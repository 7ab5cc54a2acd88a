/*
 * Holds a student GUID with page size and page index; none are nullable.
 */
package com.calmetra.book.model.bean

data class GetDiscoverCollectionPage(
    val PK_StudentGuid: String,
    val PageSize: Int,
    val PageIndex: Int
)
