/*
 * Holds a course's like count, heat count and collect flag read from JSON; only heatCount can
 * change.
 */
package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CourseInfoBean(
    @SerializedName("PraiseCount")
    val praiseCount: Int,//点赞数量
    @SerializedName("HeatCount")
    var heatCount: Int,//热度数量
    @SerializedName("IsCollect")
    val isCollect: Int) :Serializable//是否收藏
