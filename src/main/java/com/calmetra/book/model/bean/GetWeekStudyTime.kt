/*
 * Immutable single-value holder for PK_StudentGuid; equals and hashCode depend only on it.
 */
package com.calmetra.book.model.bean

data class GetWeekStudyTime(
    val PK_StudentGuid: String
)
