/*
 * Holds the request id, title and play auth string that Gson reads from the RequestId, Title and
 * PlayAuth fields.
 */
package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName

data class PlayAuthBean(
    //请求Id
    @SerializedName("RequestId")
    val requestId: String,
    //标题
    @SerializedName("Title")
    val title: String,
    //play auth
    @SerializedName("PlayAuth")
    val playAuth: String
)
