/*
 * Groups three non-null id strings, and data class equality compares all three.
 */
package com.calmetra.book.model.bean

data class GetShareInfo(
    val PK_RecordCourseVideoInformationGuid: String,
    val PK_RecordCourseGuid: String,
    val PK_StudentGuid: String
)
