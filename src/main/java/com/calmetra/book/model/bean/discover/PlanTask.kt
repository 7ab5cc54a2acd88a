/*
 * Holds one dated task of a plan, which Gson decodes together with its nested PlanItem list.
 */
package com.calmetra.book.model.bean.discover

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializing a task also serializes every PlanItem in items, which works because PlanItem
 * implements Serializable; planDate and onSaleTypeID stay raw strings.
 */
data class PlanTask(
    @SerializedName("PK_ReadPlanPeriodTaskGuid")
    val planTaskId: String,

    @SerializedName("PlanDate")
    val planDate: String,

    @SerializedName("Instruction")
    val instruction: String,

    @SerializedName("OnSaleTypeID")
    val onSaleTypeID: String,

    @SerializedName("Items")
    val items: List<PlanItem>
) : Serializable
