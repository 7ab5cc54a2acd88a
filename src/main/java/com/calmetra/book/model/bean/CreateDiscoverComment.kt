/*
 * Holds one student comment on a discover entry, with its media sources as strings.
 */
package com.calmetra.book.model.bean

data class CreateDiscoverComment(
    val FK_DiscoverGuid: String,
    val FK_StudentGuid: String,
    val Content: String,
    val MediaTypeID: String,
    val MediaSources: List<String>
)
