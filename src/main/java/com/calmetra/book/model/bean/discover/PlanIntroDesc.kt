/*
 * Holds one period of a plan introduction.
 */
package com.calmetra.book.model.bean.discover

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson fills descDetail only from the key spelled exactly as its annotation writes it.
 */
data class PlanIntroDesc(
        @SerializedName("PeriodName")
        val periodName: String,
        @SerializedName("ProcessDate")
        val processDate: String,
        @SerializedName("DescDteail")
        val descDetail: List<PlanIntroDescDetail>
) : Serializable
