/*
 * Carries PK_StudentGuid, the paging ints and an FK_HomeworkTypeDictionaryValue that may be null.
 */
package com.calmetra.book.model.bean

data class GetHomeworkPageList(
    val PK_StudentGuid: String,
    val FK_HomeworkTypeDictionaryValue: String?,
    val PageSize: Int,
    val PageIndex: Int
)
