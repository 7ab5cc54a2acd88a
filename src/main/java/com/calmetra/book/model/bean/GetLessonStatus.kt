/*
 * Same two non-null string fields as GetLessonStarCount, but a separate type.
 */
package com.calmetra.book.model.bean

data class GetLessonStatus(val PK_StudentGuid: String, //学生Guid
                           val PK_RecordCourseLessonGuid: String //课次Guid
)
