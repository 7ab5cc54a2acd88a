/*
 * Gson fills this single-field result from the JSON key Mobile.
 */
package com.calmetra.book.model.bean.user

import com.google.gson.annotations.SerializedName

data class GetMobileResultDTO(
    @SerializedName("Mobile")
    val mobile: String,
)
