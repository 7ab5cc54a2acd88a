package com.calmetra.book.model.bean

/**
 * 点赞参数
 */
data class PraiseVideo(
    val FK_StudentGuid: String,
    val FK_RecordCourseGuid: String,
    val FK_RecordCourseVideoInformationGuid: String
)
