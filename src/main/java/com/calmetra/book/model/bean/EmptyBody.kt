/*
 * Wraps a single string field that may be null, so it can be built with null.
 */
package com.calmetra.book.model.bean

data class EmptyBody(val test: String?)
