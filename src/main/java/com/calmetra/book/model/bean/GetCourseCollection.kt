package com.calmetra.book.model.bean

// 我的收藏-收藏post
data class GetCourseCollection(
    val PK_RecordCourseBooksGuid: String,
    val FK_StudentGuid: String?
)
