package com.calmetra.book.model.bean.common

import java.io.Serializable

//计划项的状态变更
data class PlanItemStateChange(
    val planWeekId: String,
    val planTaskId: String,
    val planItemId: String
) : Serializable
