package com.calmetra.book.model.bean

// 课程留言-details-post
data class GetCourseCommentList(
    val FK_StudentGuid: String?,
    val FK_RecordCourseGuid: String?,
    val PageIndex: Int,
    val PageSize: Int,
    val Count: Int
)
