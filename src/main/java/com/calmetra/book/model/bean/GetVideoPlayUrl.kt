/*
 * Immutable value holder for two non-null strings, VideoID and Format, with generated equals and
 * copy.
 */
package com.calmetra.book.model.bean

data class GetVideoPlayUrl
/**
 * 获取视频播放路径必要的字段 视频guid和视频格式
 */
(
    val VideoID: String,

    val Format: String
)
