package com.calmetra.book.model.bean

// 每日功课-总体数据-post
data class GetAllStarCount(
    val PK_StudentGuid: String?
)
