/*
 * Holder for one non-null string, so two instances are equal when their PK_StudentGuid strings
 * match.
 */
package com.calmetra.book.model.bean

data class GetOrderList(val PK_StudentGuid: String //学生Guid
)
