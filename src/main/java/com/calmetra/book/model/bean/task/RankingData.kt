package com.calmetra.book.model.bean.task

import com.google.gson.annotations.SerializedName

/**
 * RankingData 类
 *
 */
data class RankingData(
    /** 排名 */
    @SerializedName("RowID")
    val rowId: Int,
    /** 分数 */
    @SerializedName("Score")
    val score: Float,
    /** 学生名字 */
    @SerializedName("StudentName")
    val studentName: String,
    /** 头像 */
    @SerializedName("Avatar")
    val avatar: String,
    /** 用户的身份 ID */
    @SerializedName("MembershipStatusID")
    val membershipStatusID: Int,
    /** 连续打卡天数 */
    @SerializedName("SignCount")
    val signCount: Int
)
