/*
 * Holds one plan item that Gson decodes, filling each property from the JSON key named in its
 * annotation.
 */
package com.calmetra.book.model.bean.discover

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable so that it can be serialized inside PlanTask's items list, and status is
 * the only property that can be reassigned after decoding.
 */
data class PlanItem(
    @SerializedName("PK_ReadPlanPeriodTaskItemGuid")
    val planItemId: String,

    @SerializedName("TaskName")
    val taskName: String,

    @SerializedName("TypeID")
    val typeID: Int,

    @SerializedName("PK_RecordCourseVideoQuestionGuid")
    val questionId: String,

    @SerializedName("FK_RecordCourseGuid")
    val recordCourseId: String,

    @SerializedName("FK_VideoGuid")
    val videoId: String,

    @SerializedName("QuestionContent")
    val questionContent: String,

    @SerializedName("Status")
    var status: Int
) : Serializable
