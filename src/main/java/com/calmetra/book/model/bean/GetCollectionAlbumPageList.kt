/*
 * Carries a student GUID with page size and page index, all required.
 */
package com.calmetra.book.model.bean

data class GetCollectionAlbumPageList(
    val PK_StudentGuid: String,
    val PageSize: Int,
    val PageIndex: Int
)
