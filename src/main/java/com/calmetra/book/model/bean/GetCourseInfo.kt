package com.calmetra.book.model.bean

// 学习数据post
data class GetCourseInfo(
    val FK_StudentGuid: String?,
    val FK_RecordCourseGuid: String
)
