/*
 * Gson maps an InvitedRecord list and an integer Total into this response.
 */
package com.calmetra.book.model.bean.user

import com.google.gson.annotations.SerializedName

data class InviteRecordResp(
    @SerializedName("InvitedRecord")
    val invitedRecord: List<InviteRecord>,
    @SerializedName("Total")
    val total: Int,
)
