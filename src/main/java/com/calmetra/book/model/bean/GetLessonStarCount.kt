/*
 * Immutable pair of non-null strings, compared and hashed by both values.
 */
package com.calmetra.book.model.bean

data class GetLessonStarCount(val PK_StudentGuid: String, //学生Guid
                              val PK_RecordCourseLessonGuid: String //课次Guid
)
