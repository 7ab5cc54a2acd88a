/*
 * Gson maps one invite entry's PascalCase JSON keys onto three String properties.
 */
package com.calmetra.book.model.bean.user

import com.google.gson.annotations.SerializedName

data class InviteRecord(
    @SerializedName("StudentName")
    val studentName: String,
    @SerializedName("PhoneNo")
    val phoneNo: String,
    @SerializedName("InviteTime")
    val inviteTime: String
)
