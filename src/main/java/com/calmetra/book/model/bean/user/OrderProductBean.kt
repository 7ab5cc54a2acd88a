/*
 * Gson maps one ordered product's name, unit price and count from PascalCase JSON keys.
 */
package com.calmetra.book.model.bean.user

import com.google.gson.annotations.SerializedName

data class OrderProductBean(
    @SerializedName("ProductName")
    val productName: String,
    @SerializedName("UnitPrice")
    val unitPrice: Float,
    @SerializedName("Count")
    val count: Int
)
