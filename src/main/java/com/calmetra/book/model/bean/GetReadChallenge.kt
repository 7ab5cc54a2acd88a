package com.calmetra.book.model.bean

/**
 * 阅读闯关
 *
 */
data class GetReadChallenge(
        //录制课程Guid
        val FK_RecordCourseGuid:String,
        //学生Guid
        val FK_StudentGuid:String?)//? 表示可为空
