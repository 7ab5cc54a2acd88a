/*
 * Links a student GUID to a course GUID and one video GUID.
 */
package com.calmetra.book.model.bean

data class AddStudentRecordCourse(
    val PK_StudentGuid: String,//学生id
    val PK_RecordCourseGuid: String, //课程id
    val FK_RecordCourseVideoInformationGuid: String //视频guid
)
