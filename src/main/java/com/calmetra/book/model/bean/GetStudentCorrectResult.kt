/*
 * Pairs a non-null student id with a non-null lesson id.
 */
package com.calmetra.book.model.bean

data class GetStudentCorrectResult(
    val PK_StudentGuid: String,
     val PK_RecordCourseLessonGuid: String
)
