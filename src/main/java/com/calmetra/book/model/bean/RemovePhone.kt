/*
 * Data class holding one non-null PhoneNo string, with generated equals and copy.
 */
package com.calmetra.book.model.bean

data class RemovePhone(
    val PhoneNo: String
)
