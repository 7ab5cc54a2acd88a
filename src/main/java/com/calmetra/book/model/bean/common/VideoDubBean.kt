/*
 * Mutable record of a recording path with start and end seconds, where isCurrentItem defaults
 * false.
 */
package com.calmetra.book.model.bean.common

data class VideoDubBean(
    var recordPath: String,
    var startSecond: Int,
    var endSecond: Int,
    var isCurrentItem: Boolean = false
)
