/*
 * Top of the plan hierarchy: Gson decodes a week, its PlanTask list and each task's PlanItem list
 * in one pass.
 */
package com.calmetra.book.model.bean.discover

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The two certificate properties keep their capitalised JSON key names as Kotlin names, and the
 * open date is kept as an unparsed string.
 */
data class PlanWeek(
    @SerializedName("PK_ReadPlanPeriodGuid")
    val planPeriodId: String,

    @SerializedName("PeriodName")
    val periodName: String,

    @SerializedName("WeekFinishCertificateImageUrl")
    val WeekFinishCertificateImageUrl: String,

    @SerializedName("WeekFinishCertificateOpenDate")
    val WeekFinishCertificateOpenDate: String,

    @SerializedName("Tasks")
    val tasks: List<PlanTask>
) : Serializable
