/*
 * Holds a reading ranking response from Gson: the ranked entries plus the current student's own
 * rank.
 */
package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName

data class ReadRankListBean(
        //排行榜列表数据
        @SerializedName("RankingDatas")
        val rankingList:List<RankingData>,
        //我的排名
        @SerializedName("CurrentStudentRank")
        val currentStudentRank:Int

)
