/*
 * Holds a single text value that defaults to an empty string when omitted.
 */
package com.calmetra.book.model.bean

data class GetClockConfig(
    val text: String = ""
)
