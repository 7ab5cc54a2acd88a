package com.calmetra.book.model.bean.task

import com.google.gson.annotations.SerializedName

/**
 * CheckInConfig 类
 *
 */
data class CheckInConfigBean(
    // 打卡配置 GUID
    @SerializedName("PK_ClockConfigurationGuid")
    val clockConfigId: String,
    // 天数起始值
    @SerializedName("StartNum")
    val starNum: Int,
    // 天数截止值
    @SerializedName("EndNum")
    val endNum: Int,
    // 打卡成功奖励阅读币个数
    @SerializedName("Bonus")
    val bonus: Int,
    // 第 StartNum~EndNum 天连续打卡提示语
    @SerializedName("WordsTechnique")
    val signInYesterday: String
)
