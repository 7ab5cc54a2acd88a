/*
 * Immutable data class pairing a student, a record course and video-information identifier.
 */
package com.calmetra.book.model.bean

data class AddShareToWatch(
        val FK_StudentGuid: String,
        val FK_RecordCourseGuid: String,
        val FK_RecordCourseVideoInformationGuid: String
)
