package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName

/**
 * 配音详情
 */
data class DetailPartBean(
    //配音详情主键
    @SerializedName("PK_DubDetailGuid")
    val dubDetailId: String,
    //配音文本
    @SerializedName("DubContent")
    val dubContent: String,
    //时间起始
    @SerializedName("DurationStart")
    val durationStart: String,
    //时间终止
    @SerializedName("DurationEnd")
    val durationEnd: String,
    //配音角色
    @SerializedName("DubRole")
    val dubRole: String,
    //录制音频路径
    var recordPath: String,
    //展示的当前选项
    var isCurrentItem : Boolean = false
)
