/*
 * Wraps the single Images JSON key, read as one String, not a list.
 */
package com.calmetra.book.model.bean.common

import com.google.gson.annotations.SerializedName

data class ShareImageBean(
    @SerializedName("Images")
    val images: String
)
