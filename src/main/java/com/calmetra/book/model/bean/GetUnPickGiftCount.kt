/*
 * Wraps one student Guid, which may be null, as its only field.
 */
package com.calmetra.book.model.bean

data class GetUnPickGiftCount(val PK_StudentGuid:String?)
