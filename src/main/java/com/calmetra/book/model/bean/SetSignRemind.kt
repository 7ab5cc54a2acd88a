/*
 * Three fields: the student GUID, an integer IsOpen, and PushTime kept as a plain string.
 */
package com.calmetra.book.model.bean

data class SetSignRemind
/**
 * 设置用户是否开通签到提醒
 */
(
    val PK_StudentGuid: String,

    val IsOpen: Int,

    val PushTime: String
)
