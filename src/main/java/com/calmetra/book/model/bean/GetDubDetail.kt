/*
 * Wraps a single non-null string, FK_DbuGuid, in an immutable data class.
 */
package com.calmetra.book.model.bean

data class GetDubDetail(val FK_DbuGuid:String)
