/*
 * Holder for one non-null string, so copy() and equality work on PK_OrderGuid alone.
 */
package com.calmetra.book.model.bean

data class GetOrder(val PK_OrderGuid: String //订单Guid
)
