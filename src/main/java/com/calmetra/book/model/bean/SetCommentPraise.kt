/*
 * Two non-null strings, the comment GUID then the student GUID, which is the order destructuring
 * returns them.
 */
package com.calmetra.book.model.bean

data class SetCommentPraise
/**
 * 评论中设置评论是否点讚
 */
(
    val FK_DiscoverCommentsGuid: String,

    val FK_StudentGuid: String
)
