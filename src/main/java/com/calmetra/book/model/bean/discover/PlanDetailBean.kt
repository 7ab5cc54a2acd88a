/*
 * Holds one read plan's detail as Gson parses it from JSON. Each @SerializedName string must match
 * the incoming key exactly, while the Kotlin property names can be renamed freely.
 */
package com.calmetra.book.model.bean.discover

import com.google.gson.annotations.SerializedName

/**
 * The dates and image URLs stay raw strings, and isOpenQrCode stays an Int, so callers parse or
 * compare these values themselves.
 */
data class PlanDetailBean(
        @SerializedName("PK_ReadPlanGuid")
        val planId: String,
        @SerializedName("ReadPlanName")
        val planName: String,
        @SerializedName("BannerImageUrl")
        val bannerImageUrl: String,
        @SerializedName("IsOpenQrCode")
        val isOpenQrCode: Int,
        @SerializedName("GroupQRCodeImageUrl")
        val groupQRCodeImageUrl: String,
        @SerializedName("FinishCertificateImageUrl")
        val finishCertificateImageUrl: String,
        @SerializedName("FinishCertificateOpenDate")
        val finishCertificateOpenDate: String,
        @SerializedName("AttendCertificateImageUrl")
        val attendCertificateImageUrl: String,
        @SerializedName("AttendCertificateOpenDate")
        val attendCertificateOpenDate: String,
        /** 参加进度  */
        @SerializedName("Process")
        val process: String,
        @SerializedName("Weeks")
        val weeks: List<PlanWeek>
)
