/*
 * Immutable single-value holder for PK_StudentGuid; equals and hashCode depend only on it.
 */
package com.calmetra.book.model.bean

data class GetTotalWordCount(
    val PK_StudentGuid: String
)
