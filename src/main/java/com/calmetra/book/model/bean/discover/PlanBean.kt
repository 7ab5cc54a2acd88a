/*
 * Describes one reading plan as Gson parses it from JSON, with names, dates and progress kept as
 * the server sends them.
 */
package com.calmetra.book.model.bean.discover

import com.google.gson.annotations.SerializedName

/**
 * All fields are val. Dates and progress values stay Strings, and this class does no parsing of
 * them.
 */
data class PlanBean(
    @SerializedName("PK_ReadPlanGuid")
    val readPlanId: String,
    @SerializedName("ReadPlanName")
    val readPlanName: String,
    @SerializedName("PayTypeID")
    val payTypeId: Int,
    @SerializedName("BannerImageUrl")
    val bannerImageUrl: String,
    @SerializedName("AttendCount")
    val attendCount: Int,
    @SerializedName("StartDate")
    val startDate: String,
    @SerializedName("EndDate")
    val endDate: String,
    @SerializedName("Progress")
    val progress: String,
    @SerializedName("ProgressResult")
    val progressResult: String,
    @SerializedName("TodayProgressResult")
    val todayProgressResult: String
)
