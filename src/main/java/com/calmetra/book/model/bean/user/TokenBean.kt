/*
 * Gson maps a token reply onto three Strings, reading the PK_StudentGuid key into studentGuid.
 */
package com.calmetra.book.model.bean.user

import com.google.gson.annotations.SerializedName

data class TokenBean(
    @SerializedName("PK_StudentGuid")
    val studentGuid: String,
    @SerializedName("AccessToken")
    val accessToken: String,
    @SerializedName("RefreshToken")
    val refreshToken: String
)
