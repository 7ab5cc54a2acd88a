package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 描述：视频类信息实体
 */
data class Video(
    /**
     * 视频Guid
     */
    @SerializedName("PK_RecordCourseVideoInformationGuid")
    val videoGuid:String,
    @SerializedName("RecordCourseVideoName")
    val recordCourseVideoName:String,
    @SerializedName("VideoUrl")
    val videoUrl:String,
    @SerializedName("Duration")
    val duration:String,
    @SerializedName("IsFreeAudition")
    val isFreeAudition:Int,
    @SerializedName("ShareCount")
    var shareCount:Int,
    @SerializedName("LimitedTimeFree")
    var limitedTimeFree:Int,
    @SerializedName("Tag")
    val tag:String
):Serializable
