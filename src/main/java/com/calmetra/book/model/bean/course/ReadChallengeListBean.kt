/*
 * Groups a challenge response for Gson: the JSON key RankingListDatas fills readingStoryList with
 * ReadStoryBean entries, beside a Float recitation score.
 */
package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName

data class ReadChallengeListBean(
    @SerializedName("RankingListDatas") val readingStoryList: List<ReadStoryBean>,
    @SerializedName("RecitationScore") val recitationScore: Float,
    @SerializedName("ChallengeNumbers") val challengeNumbers: String
)
