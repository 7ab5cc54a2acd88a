/*
 * Immutable single-value holder for a non-null PK_StudentGuid, compared by value.
 */
package com.calmetra.book.model.bean

data class GetUserVipInfo(
    val PK_StudentGuid: String
)
