/*
 * Holds a required discover GUID and a nullable student GUID.
 */
package com.calmetra.book.model.bean

data class GetDiscoverDetail(
    val PK_DiscoverGuid: String,
    val FK_StudentGuid: String?
)
