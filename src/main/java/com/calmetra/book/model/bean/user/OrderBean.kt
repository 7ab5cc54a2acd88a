/*
 * Gson reads an order from JSON, with its products as a nested OrderProductBean list that is
 * nullable, so an order may come without one.
 */
package com.calmetra.book.model.bean.user

import com.google.gson.annotations.SerializedName

data class OrderBean(
    @SerializedName("K_OrderGuid")
    val orderId: String,
    @SerializedName("OrderNo")
    val orderNo: String,
    @SerializedName("ProductList")
    val productList: List<OrderProductBean>?,
    @SerializedName("Price")
    val price: Float,
    @SerializedName("OrderStatusID")
    val orderStatusID: Int,
    @SerializedName("PaymentStatusID")
    val paymentStatusID: Int,
    @SerializedName("TradeTime")
    val tradeTime: String
)
