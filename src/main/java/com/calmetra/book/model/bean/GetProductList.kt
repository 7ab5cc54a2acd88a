/*
 * Wraps a single PK_ProductConfigureGuid string that may be null.
 */
package com.calmetra.book.model.bean

data class GetProductList(val PK_ProductConfigureGuid: String?)
