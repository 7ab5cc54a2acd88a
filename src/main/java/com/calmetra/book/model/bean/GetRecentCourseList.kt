/*
 * Holds a single grade value, which may be null.
 */
package com.calmetra.book.model.bean

data class GetRecentCourseList(val FK_GradeDictionaryValue: String?)
