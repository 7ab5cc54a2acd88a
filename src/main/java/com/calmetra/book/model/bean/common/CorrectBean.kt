/*
 * Gson fills this immutable record from the JSON keys NickName, Avatar, AudioUrl and Accessment.
 */
package com.calmetra.book.model.bean.common

import com.google.gson.annotations.SerializedName

data class CorrectBean(
    @SerializedName("NickName")
    val nickName: String,
    @SerializedName("Avatar")
    val avatar: String,
    @SerializedName("AudioUrl")
    val audioUrl: String,
    @SerializedName("Accessment")
    val correctContent: String
)
