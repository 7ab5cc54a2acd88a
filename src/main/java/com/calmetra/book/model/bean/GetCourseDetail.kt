package com.calmetra.book.model.bean

// 精品课详情post
data class GetCourseDetail(
    val PK_RecordCourseGuid: String?
)
