/*
 * Immutable holder pairing PK_StudentGuid with PK_RecordCourseLessonGuid; data-class equality
 * compares both strings.
 */
package com.calmetra.book.model.bean

data class GetStudentHomework(
    val PK_StudentGuid: String,
    val PK_RecordCourseLessonGuid: String

)
