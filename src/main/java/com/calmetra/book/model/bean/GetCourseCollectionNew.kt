/*
 * Wraps a single record course books GUID in an immutable holder.
 */
package com.calmetra.book.model.bean

data class GetCourseCollectionNew(
    val PK_RecordCourseBooksGuid: String
)
