package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName

/**
 * 配音详情
 */
data class DubDetailBean(
    //配音主键
    @SerializedName("PK_DubGuid")
    val dubId: String,
    //配音名称
    @SerializedName("DubName")
    val dubName: String,
    //封面图片
    @SerializedName("CoverImageUrl")
    val coverImageUrl: String,
    //视频地址
    @SerializedName("VideoUrl")
    val videoUrl: String,
    //处理后的视频地址
    @SerializedName("DealedVideoUrl")
    val dealedVideoUrl: String,
    //创建时间
    @SerializedName("CreateTime")
    val createTime: String,
    //配音时长
    @SerializedName("Duration")
    val duration: String,
    //配音内容
    @SerializedName("Dubs")
    val dubs: List<DetailPartBean>
)
