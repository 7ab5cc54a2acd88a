/*
 * Bundles a student guid with a page size and page index, all required.
 */
package com.calmetra.book.model.bean

data class GetCollectionPageList(
    val PK_StudentGuid: String,
    val PageSize: Int,
    val PageIndex: Int
)
