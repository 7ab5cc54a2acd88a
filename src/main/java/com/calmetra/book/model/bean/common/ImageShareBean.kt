/*
 * Gson maps the ShareImgUrl, Height and Width JSON keys onto an image URL and its Int size.
 */
package com.calmetra.book.model.bean.common

import com.google.gson.annotations.SerializedName

data class ImageShareBean(
    @SerializedName("ShareImgUrl")
    val shareImgUrl: String,
    @SerializedName("Height")
    val height: Int,
    @SerializedName("Width")
    val width: Int
)
