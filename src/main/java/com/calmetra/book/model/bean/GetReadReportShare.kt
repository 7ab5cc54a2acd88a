/*
 * Two required strings, both prefixed FK_; equality needs both values to match.
 */
package com.calmetra.book.model.bean

data class GetReadReportShare(val FK_RecordCourseGuid: String, //课程Guid
                              val FK_StudentGuid: String //学生Guid
)
