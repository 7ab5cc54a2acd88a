/*
 * Holds a required course books GUID plus a nullable student GUID.
 */
package com.calmetra.book.model.bean

data class GetCourseCollectionStatus(
    val PK_RecordCourseBooksGuid: String,
    val FK_StudentGuid: String?
)
