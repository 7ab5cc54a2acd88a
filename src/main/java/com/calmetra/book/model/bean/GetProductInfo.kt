/*
 * Holds one non-null PK_ProductGuid string; the generated toString() prints it by name.
 */
package com.calmetra.book.model.bean

data class GetProductInfo(val PK_ProductGuid: String //产品Guid
)
