/*
 * Holds the collect and praise status of a discover entry, parsed by Gson. CalcPraiseCount arrives
 * as a String, while PraiseCount is an Int.
 */
package com.calmetra.book.model.bean.discover

import com.google.gson.annotations.SerializedName

data class DiscoverStatusBean(
    @SerializedName("IsCollect")
    val isCollect: Int,
    @SerializedName("IsPraise")
    val isPraise: Int,
    @SerializedName("PraiseCount")
    val praiseCount: Int,
    @SerializedName("CalcPraiseCount")
    val calcPraiseCount: String
)
