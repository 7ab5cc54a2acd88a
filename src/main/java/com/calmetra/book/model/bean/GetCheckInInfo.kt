package com.calmetra.book.model.bean

// 每日功课post
data class GetCheckInInfo(
    val PK_StudentGuid: String
)
