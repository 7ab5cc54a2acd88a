/*
 * Gson maps one score range from JSON, with starNum read from StartNum and endNum from EndNum as
 * Float values.
 */
package com.calmetra.book.model.bean.common

import com.google.gson.annotations.SerializedName

data class ReadScoreConfigBean(
    @SerializedName("PK_ScoreConfigurationGuid")
    val scoreConfigId: String,
    @SerializedName("StartNum")
    val starNum: Float,
    @SerializedName("EndNum")
    val endNum: Float,
    @SerializedName("WordsTechnique")
    val wordsTechnique: String
)
