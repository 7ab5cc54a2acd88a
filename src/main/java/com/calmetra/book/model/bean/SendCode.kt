/*
 * Immutable holder for one non-null PhoneNo string, compared by value.
 */
package com.calmetra.book.model.bean

data class SendCode(
    val PhoneNo: String
)
