/*
 * Holds one dated instruction within a period, with the date kept as an unparsed string.
 */
package com.calmetra.book.model.bean.discover

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PlanIntroDescDetail(
        @SerializedName("PlanDate")
        val planDate: String,
        @SerializedName("Instruction")
        val instruction: String
) : Serializable
