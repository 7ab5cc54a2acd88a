/*
 * Immutable holder of a course name, two nullable dictionary values, the paging numbers and a sort
 * string.
 */
package com.calmetra.book.model.bean

data class GetCoursePageList(
    val RecordCourseName: String,
    val FK_RecordCourseTypeDictionaryValue: String?,
    val FK_GradeDictionaryValue: String?,
    val PageSize: Int,
    val PageIndex: Int,
    val Sort: String
)
