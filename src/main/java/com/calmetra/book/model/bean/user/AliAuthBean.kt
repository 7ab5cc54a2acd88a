/*
 * Gson fills this JSON reply by reading each PascalCase key named in @SerializedName into the
 * camelCase property below it.
 */
package com.calmetra.book.model.bean.user

import com.google.gson.annotations.SerializedName

data class AliAuthBean(
    @SerializedName("RequestId")
    val requestId: String,
    @SerializedName("Code")
    val code: String,
    @SerializedName("Message")
    val message: String,
    @SerializedName("GetMobileResultDTO")
    val getMobileResultDTO: GetMobileResultDTO
)
