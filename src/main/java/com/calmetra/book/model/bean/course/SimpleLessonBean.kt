package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName

// 精简课程信息bean
data class SimpleLessonBean(
    @SerializedName("PK_RecordCourseLessonGuid") val lessonId: String,
    @SerializedName("RecordCourseLessonName") val lessonName: String,
    @SerializedName("Sort") val sort: Int
)
