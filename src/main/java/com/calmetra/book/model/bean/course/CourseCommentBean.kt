/*
 * Carries one course comment built by Gson from JSON, where each @SerializedName gives the key
 * read for that property, and implements Serializable so the whole object can be serialized.
 */
package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The like count, like flag, media type, media list and clock flag are var and can be changed in
 * place, while the rest stay fixed; praiseCount is a String, not an Int.
 */
data class CourseCommentBean(
    @SerializedName("PK_RecordCourseJournalEntryGuid")
    val commentId: String, //评论id
    @SerializedName("FK_StudentGuid")
    val studentGuid: String,
    @SerializedName("StudentName")
    val nickName: String, //用户昵称
    @SerializedName("Avatar")
    val avatar: String = "", //头像
    @SerializedName("Content")
    val content: String,//评论内容
    @SerializedName("CreateDate")
    val createDate: String,//评论时间
    @SerializedName("PraiseCount")
    var praiseCount: String,//点赞数
    @SerializedName("IsHaveThumbUp")
    var isHaveThumbUp:Int,//是否点赞
    @SerializedName("IsMember")
    val isMember: Int,//是否是会员
    @SerializedName("MediaTypeID")
    var mediaTypeID: String = "",//评论类型ID
    @SerializedName("MediaParam")
    var mediaParam:MutableList<String> = mutableListOf(),
    @SerializedName("StudentIsClock")
    var studentIsClock: Int = 0
) : Serializable
