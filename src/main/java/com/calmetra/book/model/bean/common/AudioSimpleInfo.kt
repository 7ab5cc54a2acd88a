package com.calmetra.book.model.bean.common

/**
 * 统一数据格式
 */
data class AudioSimpleInfo(
val audioCover: String,
val courseName: String,
val coursePartName: String
)
