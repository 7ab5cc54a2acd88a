/*
 * Gson fills this immutable record from JSON for one course lesson, with its correction status,
 * submit time and list of image URLs.
 */
package com.calmetra.book.model.bean.common

import com.google.gson.annotations.SerializedName

data class HomeworkBean(
    @SerializedName("PK_RecordCourseGuid")
    val courseId: String,
    @SerializedName("PK_RecordCourseLessonGuid")
    val lessonId: String,
    @SerializedName("RecordCourseName")
    val recordCourseName: String,
    @SerializedName("RecordCourseLessonName")
    val recordCourseLessonName: String,
    @SerializedName("CorrectStatusID")
    val correctStatusID: Int,
    @SerializedName("SubmitTime")
    val submitTime: String,
    @SerializedName("ImageUrlList")
    val imageUrlList: List<String>
)
