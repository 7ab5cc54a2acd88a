package com.calmetra.book.model.bean

/**
 * 请求视频播放认证
 */
data class GetVideoPlayAuth(
    val VideoID: String
)
