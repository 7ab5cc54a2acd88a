/*
 * Holds one dub entry that Gson reads from JSON, filling each property from the field named in its
 * annotation.
 */
package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * dubId accepts either PK_DubGuid or FK_DubGuid as its key, and Serializable lets Java
 * serialization write the entry.
 */
data class DubBean(
    //主键
    @SerializedName(value = "PK_DubGuid", alternate = ["FK_DubGuid"])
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
    //创建时间
    @SerializedName("CreateTime")
    val createTime: String,
    //配音时长
    @SerializedName("Duration")
    val duration: String,
    //配音数
    @SerializedName("IsDub")
    val isDub: Int
) : Serializable
