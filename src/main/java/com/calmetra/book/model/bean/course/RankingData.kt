/*
 * Holds one ranking-list entry as Gson reads it from JSON, each field keyed by the capitalized
 * name in its SerializedName annotation.
 */
package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName

/**
 * Score is a Float, while Duration stays the raw String taken from the JSON.
 */
data class RankingData(
    @SerializedName("RowID") val rowId: Int,
    @SerializedName("Score") val score: Float,
    @SerializedName("StudentName") val studentName: String,
    @SerializedName("FK_StudentGuid") val studentId: String,
    @SerializedName("Avatar") val avatar: String,
    @SerializedName("MembershipStatusID") val membershipStatusID: Int,
    @SerializedName("ReadingAloudUrl") val readingAloudUrl: String,
    @SerializedName("Duration") val duration: String
)
