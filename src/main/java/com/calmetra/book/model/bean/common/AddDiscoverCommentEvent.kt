/*
 * Event payload that names a discover item by its id and type.
 */
package com.calmetra.book.model.bean.common

data class AddDiscoverCommentEvent(
        val discoverId: String,
        val discoverType: String
)
