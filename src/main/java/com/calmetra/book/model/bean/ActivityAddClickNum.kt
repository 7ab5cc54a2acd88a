/*
 * Immutable data class holding a single non-null activity identifier.
 */
package com.calmetra.book.model.bean

data class ActivityAddClickNum(
        val PK_ActivityGuid: String
)
