/*
 * Immutable holder pairing PK_StudentGuid with PhoneNo; neither property accepts null.
 */
package com.calmetra.book.model.bean

data class GetUserBasicInfo(
    val PK_StudentGuid: String,
    val PhoneNo: String
)
