/*
 * Immutable data class for one reading-score submission; every field is a String and only
 * FK_RecordCourseReadingStoryGuid may be null.
 */
package com.calmetra.book.model.bean

data class AddReadScore(
        val FK_StudentGuid: String,
        val FK_RecordCourseReadingStoryGuid: String?,
        val FK_RecordCourseGuid: String,
        val Score: String,
        val Accuracy: String,
        val Fluency: String,
        val Completion: String,
        val Tone: String,
        val ReadingAloudUrl: String,
        val Duration: String
)
