/*
 * Holds a single nullable holder string, with equality and copy generated by the data class.
 */
package com.calmetra.book.model.bean

data class GetFutureOnSaleList(
    val holder: String?
)
