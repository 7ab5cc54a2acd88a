/*
 * Event payload that carries only the id of a discover item.
 */
package com.calmetra.book.model.bean.common

data class AddReaderQuantityEvent(
        val discoverId: String
)
