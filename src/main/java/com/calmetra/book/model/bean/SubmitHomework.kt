/*
 * Bundles a student key, lesson key and image URLs; equals compares the Array by reference.
 */
package com.calmetra.book.model.bean

data class SubmitHomework(
    val PK_StudentGuid: String,
    val PK_RecordCourseLessonGuid: String,
    val ImageUrlList: Array<String>
)
