/*
 * Serializable advertisement record, mapped from JSON by Gson names that differ from the Kotlin
 * property names.
 */
package com.calmetra.book.model.bean.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property has a default, so Kotlin also provides a no-argument constructor; strings default
 * to empty, sort defaults to 1 and intervalTime defaults to 3.
 */
data class AdvertisementBean(
        @SerializedName("ActivityName")
        var activityName: String = "",
        @SerializedName("PK_ActivityGuid")
        var activityId: String = "",
        @SerializedName("CoverImageUrl")
        var coverImageUrl: String = "",
        @SerializedName("RedirectTypeID")
        var redirectTypeID: String = "",
        @SerializedName("RedirectParameter")
        var redirectParameter: String = "",
        @SerializedName("RedirectUrl")
        var redirectUrl: String = "",
        @SerializedName("BackGround")
        var background: String = "",
        @SerializedName("Sort")
        var sort: Int = 1,
        @SerializedName("IntervalTime")
        var intervalTime: Int = 3
) : Serializable
