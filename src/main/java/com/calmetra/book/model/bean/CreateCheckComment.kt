/*
 * Gathers one comment on a recorded course, its video and reading clock, with media parameters
 * kept as a list of strings.
 */
package com.calmetra.book.model.bean

data class CreateCheckComment(
    val FK_RecordCourseGuid: String,
    val FK_RecordCourseVideoGuid: String,
    val FK_StudentGuid: String,
    val Content: String,
    val MediaTypeID: String,
    val FK_RecordCourseReadingClockGuid: String,
    val MediaParam: List<String>
)
