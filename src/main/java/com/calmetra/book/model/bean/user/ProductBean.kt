/*
 * Gson fills the GUID, name and Float price from keys PK_ProductGuid, ProductName and Price.
 */
package com.calmetra.book.model.bean.user

import com.google.gson.annotations.SerializedName

data class ProductBean(
    @SerializedName("PK_ProductGuid")
    val productGuid: String,
    @SerializedName("ProductName")
    val productName: String,
    @SerializedName("Price")
    val Price: Float,
)
