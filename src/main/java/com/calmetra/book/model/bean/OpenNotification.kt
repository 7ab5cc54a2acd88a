/*
 * Single-field data class wrapping PK_AutomaticPushDetailGuid, so equality compares only that
 * string.
 */
package com.calmetra.book.model.bean

data class OpenNotification
/**
 * 设置推送消息已读
 */
(
    val PK_AutomaticPushDetailGuid: String
)
