/*
 * Holds non-null student and course ids plus a story id, which is the only value that may be null.
 */
package com.calmetra.book.model.bean

data class GetRecordScore(
     val FK_StudentGuid: String,
     val FK_RecordCourseGuid: String,
     val FK_RecordCourseReadingStoryGuid :String?
)
