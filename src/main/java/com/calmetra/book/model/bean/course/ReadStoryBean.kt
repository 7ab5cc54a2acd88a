package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName

// 阅读闯关的Model
data class ReadStoryBean (
    @SerializedName("FK_RecordCourseReadingStoryGuid") val readStoryId: String,
    @SerializedName("Sort") val sort: Int,
    @SerializedName("Title") val title: String,
    @SerializedName("Score") val score: Float,
    @SerializedName("ReadingAloudUrl") val ReadingAloudUrl: String,
    @SerializedName("Duration") val duration: String,
    @SerializedName("ReadingStory") val readingStory: String,
    @SerializedName("CustomsClearanceScore") val completeScore: String,
    @SerializedName("IsCanChallenge") val isCanChallenge: Int
    // 是否可以挑战，0不可以，1可以
)
