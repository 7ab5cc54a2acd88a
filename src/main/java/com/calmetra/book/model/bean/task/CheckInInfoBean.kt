package com.calmetra.book.model.bean.task

import com.google.gson.annotations.SerializedName

/**
 * CheckInInfo 类
 *
 */
data class CheckInInfoBean(
    /** 学生 Uid 码 */
    @SerializedName("FK_StudentGuid")
    val studentGuid: String,
    /** 连续打卡天数 */
    @SerializedName("SignCount")
    val signCount: Int,
    /** 累计打卡天数 */
    @SerializedName("Count")
    val count: Int,
    /** 是否打卡 */
    @SerializedName("SignInToday")
    val isCheckInToday: Int,
    /** 上次打卡是否是昨天(是否断签) */
    @SerializedName("SignInYesterday")
    val signInYesterday: Int
)
