/*
 * Gson maps membership fields from PascalCase JSON keys, keeping the status ID and remaining days
 * as Int and overTime as an unparsed String.
 */
package com.calmetra.book.model.bean.user

import com.google.gson.annotations.SerializedName

data class UserVipBean(

    @SerializedName("MembershipStatusID")
    val membershipStatusID: Int,
    @SerializedName("MembershipName")
    val membershipName: String,
    @SerializedName("RemainDays")
    val remainDays: Int,
    @SerializedName("OverTime")
    val overTime: String
)
