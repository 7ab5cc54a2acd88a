/*
 * Bonus configuration record read through Gson, which maps capitalized JSON keys onto camel-case
 * properties.
 */
package com.calmetra.book.model.bean.common

import com.google.gson.annotations.SerializedName

/**
 * No property here is nullable or has a default.
 */
data class BonusBean(
        @SerializedName("PK_BonusConfigGuid")
        val pK_BonusConfigGuid: String,
        @SerializedName("BonusConfigName")
        val bonusConfigName: String,
        @SerializedName("TypeID")
        val typeID: Int,
        @SerializedName("Count")
        val count: Int
)
