package com.calmetra.book.model.bean

/**
 * Price is a Float and is sent with the order guid and product name.
 */
data class AliPaymentAppPay(
    val ProductName: String,//产品名
    val PK_OrderGuid: String, //订单id
    val Price: Float //价格
)
