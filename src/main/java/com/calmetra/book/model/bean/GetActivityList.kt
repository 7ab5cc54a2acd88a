package com.calmetra.book.model.bean

// 广告post
data class GetActivityList(
    val PK_AdvertismentGuid: String,
    var height: String = "",
    var width: String = ""
)
