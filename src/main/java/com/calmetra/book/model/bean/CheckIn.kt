/*
 * Single-field payload carrying only the student's GUID string as PK_StudentGuid.
 */
package com.calmetra.book.model.bean

data class CheckIn(
    val PK_StudentGuid: String
)
