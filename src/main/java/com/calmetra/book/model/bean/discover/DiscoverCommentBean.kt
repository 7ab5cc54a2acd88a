/*
 * Holds one comment on a discover entry as Gson reads it from JSON, with each property bound to
 * its server key by @SerializedName.
 */
package com.calmetra.book.model.bean.discover

import com.google.gson.annotations.SerializedName

/**
 * Only praiseCount and isPraise are var, so they can change after parsing. Gson can still leave a
 * non-null String null when its key is absent.
 */
data class DiscoverCommentBean(
    @SerializedName("PK_DiscoverCommentsGuid")
    val discoverCommentsGuid: String,
    @SerializedName("FK_StudentGuid")
    val studentGuid: String,
    @SerializedName("StudentName")
    val studentName: String,
    @SerializedName("FK_DiscoverGuid")
    val discoverGuid: String,
    @SerializedName("RealContent")
    val realContent: String,
    @SerializedName("CreateTime")
    val createTime: String,
    @SerializedName("CreateBy")
    val createBy: String,
    @SerializedName("PraiseCount")
    var praiseCount: Int,
    @SerializedName("MediaTypeID")
    val mediaTypeID: String,
    @SerializedName("MediaParam")
    val mediaParam: List<String>?,
    @SerializedName("IsPraise")
    var isPraise: Int,
    @SerializedName("IsMembership")
    val isMembership: Int,
    @SerializedName("Avatar")
    val avatar: String?
)
