/*
 * Wraps a single non-null string property named aaa.
 */
package com.calmetra.book.model.bean

data class GetResourceList(
    val aaa: String
)
