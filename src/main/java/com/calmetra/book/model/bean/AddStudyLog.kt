/*
 * Holds a student's viewing session of one video, with string-typed times and an integer duration.
 */
package com.calmetra.book.model.bean

data class AddStudyLog(
    val PK_StudentGuid: String,
    val FK_RecordCourseVideoInformationGuid: String,
    val StartTime: String,//开始时间
    val EndTime: String,//结束时间
    val Duration: Int //时长
)
