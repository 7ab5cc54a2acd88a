/*
 * Payload of three GUID strings: journal entry, student and record course.
 */
package com.calmetra.book.model.bean

data class CancelCommentPraise(
    val FK_RecordCourseJournalEntryGuid: String,
    val FK_StudentGuid: String,
    val FK_RecordCourseGuid: String
)
