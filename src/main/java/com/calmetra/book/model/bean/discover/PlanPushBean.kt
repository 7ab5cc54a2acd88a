/*
 * Gson fills these three properties from the JSON keys named in their annotations.
 */
package com.calmetra.book.model.bean.discover

import com.google.gson.annotations.SerializedName

/**
 * IsOpen arrives as an Int, not a Boolean, and this class is not Serializable.
 */
data class PlanPushBean(
    @SerializedName("PK_StudentReadPlanPushSetGuid")
    val planPushSetId: String,

    @SerializedName("FK_StudentGuid")
    val studentId: String,

    @SerializedName("IsOpen")
    val isOpen: Int
)
