/*
 * Immutable data holder for a comment id, its text, a media type ID and nullable photos.
 */
package com.calmetra.book.model.bean.common

data class UpdateCourseCommentEvent(
        val commentId: String,
        val content: String,
        val mediaTypeID: String,
        val photoList: List<String>?
)
