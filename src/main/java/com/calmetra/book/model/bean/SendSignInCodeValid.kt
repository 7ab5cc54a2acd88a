/*
 * Immutable pair of non-null PhoneNo and GeeTestCode strings, both required at construction.
 */
package com.calmetra.book.model.bean

data class SendSignInCodeValid
/**
 * 当账号未登录时获取验证码
 */
(
    val PhoneNo: String,

    val GeeTestCode: String
)
