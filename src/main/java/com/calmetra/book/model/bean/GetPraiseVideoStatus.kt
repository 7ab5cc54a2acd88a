/*
 * Three non-null string fields; the empty class body adds nothing to the members that data class
 * generates.
 */
package com.calmetra.book.model.bean

data class GetPraiseVideoStatus(val PK_StudentGuid: String,
                                val PK_RecordCourseGuid: String,
                                val FK_RecordCourseVideoInformationGuid: String) {
}
