/*
 * Holds the comment, student and course GUIDs that identify one praise (like).
 */
package com.calmetra.book.model.bean

data class AddCommentPraise(
    val FK_RecordCourseJournalEntryGuid: String,//点赞评论ID
    val FK_StudentGuid: String,//用户ID
    val FK_RecordCourseGuid: String//点赞所在课程
)
