/*
 * Immutable pairing of a student GUID with a discover GUID, both non-null.
 */
package com.calmetra.book.model.bean

data class GetCollectionDiscoverStatus(
    val PK_StudentGuid: String,
    val PK_DiscoverGuid: String
)
