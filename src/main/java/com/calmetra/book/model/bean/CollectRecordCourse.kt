/*
 * Same two GUID fields as CancelCollectRecordCourse, held in a separate type.
 */
package com.calmetra.book.model.bean

data class CollectRecordCourse(
    val PK_StudentGuid: String,
    val PK_RecordCourseGuid: String
)
