/*
 * Holds a nullable student GUID and a required discover GUID, both immutable.
 */
package com.calmetra.book.model.bean

data class GetDiscoverStatus(
    val FK_StudentGuid: String?,
    val FK_DiscoverGuid: String
)
