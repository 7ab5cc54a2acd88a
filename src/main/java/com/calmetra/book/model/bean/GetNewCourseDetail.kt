/*
 * Holds a required PK_RecordCourseGuid string and an FK_StudentGuid that may be null.
 */
package com.calmetra.book.model.bean

data class GetNewCourseDetail(val PK_RecordCourseGuid: String, //课程Guid
                              val FK_StudentGuid: String? //学生Guid，可选
)
