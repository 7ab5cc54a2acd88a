/*
 * Only PK_RecordCourseGuid must be non-null; the other two fields may be null at construction.
 */
package com.calmetra.book.model.bean

data class GetPreSearchList(
        val PK_RecordCourseGuid: String,     //课程guid
        val RecordCourseName: String?,       //课程名称
        val FK_GradeDictionaryValue: String? //课程的适合年级
)
