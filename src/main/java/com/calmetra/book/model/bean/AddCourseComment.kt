/*
 * Holds the course GUID, commenting student's GUID and comment text.
 */
package com.calmetra.book.model.bean

data class AddCourseComment(
    val FK_RecordCourseGuid: String, //课程id
    val FK_StudentGuid: String,//评论用户
    val Content: String //评论内容
)
