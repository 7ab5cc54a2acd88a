/*
 * Same shape as the course variant: comment id, text, media type ID, nullable photo list.
 */
package com.calmetra.book.model.bean.common

data class UpdateDiscoverCommentEvent(
        val commentId: String,
        val content: String,
        val mediaTypeID: String,
        val photoList: List<String>?
)
