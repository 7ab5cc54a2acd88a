package com.calmetra.book.util

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 服务器时间 "yyyy-MM-dd HH:mm:ss"（或 ISO 的 "yyyy-MM-ddTHH:mm:ss"）转为 "yyyy年MM月dd日 HH:mm:ss"；解析不了的原样返回。
 */
fun String.convertYMDHMS(): String {
    return try {
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(this.replace('T', ' ').substringBefore('.'))
        SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA).format(date!!)
    } catch (e: Exception) {
        this
    }
}
