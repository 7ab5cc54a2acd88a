/*
 * Wraps one required PK_RecordCourseGuid string in an immutable data class.
 */
package com.calmetra.book.model.bean

data class GetNewCourseDetailNew(val PK_RecordCourseGuid:String)
