/*
 * Holds a read plan's introduction parsed by Gson, with its description nested as periods that
 * each contain dated detail entries.
 */
package com.calmetra.book.model.bean.discover

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Java serialization of this object succeeds only while PlanIntroDesc and PlanIntroDescDetail also
 * stay Serializable.
 */
data class PlanIntroBean(
        @SerializedName("DescriptionRichText")
        val descriptionRichText: String,
        @SerializedName("JoinStatus")
        val joinStatus: Int,
        @SerializedName("ReadPlanName")
        val readPlanName: String,
        @SerializedName("PayTypeID")
        val payTypeID: Int,
        @SerializedName("BannerImageUrl")
        val bannerImageUrl: String,
        @SerializedName("AttendCount")
        val attendCount: Int,
        @SerializedName("IsOpenQrCode")
        val isOpenQrCode: Int,
        @SerializedName("GroupQRCodeImageUrl")
        val groupQRCodeImageUrl: String,
        @SerializedName("PlanDesc")
        val planDesc: List<PlanIntroDesc>
) : Serializable
