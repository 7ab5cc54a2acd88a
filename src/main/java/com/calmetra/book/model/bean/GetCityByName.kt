/*
 * Holds a region name and a mutable type ID that defaults to 2 when omitted.
 */
package com.calmetra.book.model.bean

data class GetCityByName(
    val RegionName: String,
    var RegionTypeID: Int = 2
)
