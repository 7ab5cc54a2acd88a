/*
 * Wraps one nullable holder string, with generated equals, hashCode and copy.
 */
package com.calmetra.book.model.bean

data class GetHomeCourseList(
    val holder: String?
)
