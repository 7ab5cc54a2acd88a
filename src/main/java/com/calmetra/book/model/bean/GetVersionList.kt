package com.calmetra.book.model.bean

/**
 * 获取版本列表参数
 */
data class GetVersionList(
    val PlatformName: String
)
