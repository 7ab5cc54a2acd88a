/*
 * Holds one video's watch, answer and check permission flags, parsed by Gson.
 */
package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable, so an instance can travel in an Intent or Bundle extra; the flags stay raw Ints
 * rather than Booleans.
 */
data class VideoPermissionBean(
    // 视频唯一识别ID
    @SerializedName("PK_RecordCourseVideoInformationGuid") val videoInfoId: String,
    // 是否可以观看，是：1，否：0
    @SerializedName("CanWatch") val canWatch: Int,
    // 是否可以回答，是：1，否：0
    @SerializedName("CanAnswer") val canAnswer: Int,
    // 是否可以查看结果，是：1，否：0
    @SerializedName("CanCheck") val canCheck: Int
) : Serializable
