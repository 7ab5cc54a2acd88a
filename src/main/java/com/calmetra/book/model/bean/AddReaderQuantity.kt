/*
 * Immutable data class holding a single non-null discover identifier.
 */
package com.calmetra.book.model.bean

data class AddReaderQuantity(
        val PK_DiscoverGuid: String
)
