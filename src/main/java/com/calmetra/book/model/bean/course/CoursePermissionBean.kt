/*
 * Holds one course's permissions for a student type, parsed by Gson from the JSON keys named in
 * each SerializedName, with integer flags where 1 allows and 0 forbids, plus per-video permissions
 * both as a list and as a string-keyed map.
 */
package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * videoMap has no SerializedName, so Gson reads it from a JSON key named videoMap; as a var it can
 * also be replaced after parsing.
 */
data class CoursePermissionBean(
        /**
         * 课程主键Id
         */
        @SerializedName("PK_RecordCourseGuid")
        val recordCourseId: String,
        /**
         * 学生类型Id
         */
        @SerializedName("StudentTypeID")
        val studentTypeID: Int,

        /**
         * 是否可以评论课程,1可以,0不可以
         */
        @SerializedName("CanComment")
        val canComment: Int,

        /**
         * 是否可以考勤,1可以,0不可以
         */
        @SerializedName("CanCheck")
        val canCheck: Int,

        /**
         * 是否可以导读,1可以,0不可以
         */
        @SerializedName("CanReading")
        val canReading: Int,

        /**
         * 是否可以配音,1可以,0不可以
         */
        @SerializedName("CanDub")
        val canDub: Int,

        /**
         * 视频列表信息
         */
        @SerializedName("RecordCourseVideoInformationList")
        val videoList: List<VideoPermissionBean>,

        /**
         * 视频信息map
         */
        var videoMap: Map<String, VideoPermissionBean>
): Serializable{

}
