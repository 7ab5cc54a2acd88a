package com.calmetra.book.model.bean.task

import com.google.gson.annotations.SerializedName

/**
 * SignRemind 类
 *
 */
data class SignRemindBean(
    // 定义提醒推送的 GUID
    @SerializedName("PK_SignRemindGuid")
    val signRemindGuid: String,
    // 学生 GUID
    @SerializedName("FK_StudentGuid")
    val studentGuid: String,
    // 0=关闭，1=打开
    @SerializedName("IsOpen")
    val isOpen: Int,
    // 提醒推送时间
    @SerializedName("PushTime")
    val pushTime: String
)
