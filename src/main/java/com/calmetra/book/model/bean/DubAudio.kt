/*
 * Marks one audio clip by ID, with its start and end kept as strings.
 */
package com.calmetra.book.model.bean

data class DubAudio(val AudioID: String,val DurationStart: String,val DurationEnd: String)
