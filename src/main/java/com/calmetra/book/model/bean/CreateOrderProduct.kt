/*
 * One order line: product GUID, Count and Float UnitPrice; ProductName defaults to empty.
 */
package com.calmetra.book.model.bean

data class CreateOrderProduct(
    val PK_ProductGuid: String,
    val Count: Int,
    val UnitPrice: Float,
    val ProductName: String = ""
)
