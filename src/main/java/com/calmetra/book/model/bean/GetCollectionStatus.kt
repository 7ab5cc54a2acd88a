/*
 * Pairs a student guid with a record course guid, both non-null strings.
 */
package com.calmetra.book.model.bean

data class GetCollectionStatus(
    val PK_StudentGuid: String,
    val PK_RecordCourseGuid: String
)
