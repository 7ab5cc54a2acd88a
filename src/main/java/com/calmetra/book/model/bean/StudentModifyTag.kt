/*
 * Immutable holder for one non-null PK_StudentGuid string, compared by value.
 */
package com.calmetra.book.model.bean

data class StudentModifyTag(
    val PK_StudentGuid: String
)
