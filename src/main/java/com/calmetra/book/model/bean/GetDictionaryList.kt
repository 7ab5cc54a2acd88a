/*
 * Wraps one nullable Code string, and equality compares only that value.
 */
package com.calmetra.book.model.bean

data class GetDictionaryList(
    val Code: String?
)
