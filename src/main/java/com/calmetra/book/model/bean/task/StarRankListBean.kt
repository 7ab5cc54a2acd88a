/*
 * Gson maps the RankingDatas list and CurrentStudentRank integer into this ranking result.
 */
package com.calmetra.book.model.bean.task

import com.google.gson.annotations.SerializedName

data class StarRankListBean(
    @SerializedName("RankingDatas")
    val rankingList: List<RankingData>,
    @SerializedName("CurrentStudentRank")
    val currentStudentRank: Int,
)
