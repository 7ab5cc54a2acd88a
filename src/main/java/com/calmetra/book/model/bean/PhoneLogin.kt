/*
 * Holds PhoneNo and CodeValue; when omitted, IsPassValid defaults to "0" and ADID to a fixed
 * string.
 */
package com.calmetra.book.model.bean

data class PhoneLogin(
    val PhoneNo: String,
    val CodeValue: String,
    val IsPassValid: String = "0",
    val ADID: String = "ZHUCE01"
)
