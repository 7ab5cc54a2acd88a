/*
 * Pairs a nullable PK_StudentGuid with a required PK_RecordCourseGuid string.
 */
package com.calmetra.book.model.bean

data class GetPermission(val PK_StudentGuid: String?, val PK_RecordCourseGuid: String)
