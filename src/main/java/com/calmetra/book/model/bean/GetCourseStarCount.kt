/*
 * Immutable pair of two non-null strings, PK_StudentGuid and PK_RecordCourseGuid.
 */
package com.calmetra.book.model.bean

data class GetCourseStarCount(
    val PK_StudentGuid: String,
    val PK_RecordCourseGuid: String
)
