/*
 * Immutable payload naming a student and a record course by GUID string.
 */
package com.calmetra.book.model.bean

data class CancelCollectRecordCourse(
    val PK_StudentGuid: String,
    val PK_RecordCourseGuid: String
)
