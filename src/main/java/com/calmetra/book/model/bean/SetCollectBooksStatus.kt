/*
 * Holds two non-null GUID strings, the student one first, then the record course book one.
 */
package com.calmetra.book.model.bean

data class SetCollectBooksStatus
/**
 * 设置课程是否收藏
 * 绑定用户id , 课程id
 */
(
    val FK_StudentGuid: String,

    val FK_RecordCourseBooksGuid: String
)
