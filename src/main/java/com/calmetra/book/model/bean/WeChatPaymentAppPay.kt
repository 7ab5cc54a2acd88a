/*
 * Groups a product name, order key and Float price into one value.
 */
package com.calmetra.book.model.bean

data   class     WeChatPaymentAppPay(
       val ProductName: String,
       val PK_OrderGuid: String,
       val Price: Float)
