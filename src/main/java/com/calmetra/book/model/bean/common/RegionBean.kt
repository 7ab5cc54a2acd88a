/*
 * Gson fills one region record from JSON: the region's own key, FK_ParentRegionGuid, its name, and
 * an integer type ID.
 */
package com.calmetra.book.model.bean.common

import com.google.gson.annotations.SerializedName

data class RegionBean (
    @SerializedName("PK_RegionGuid")
    val regionId: String,
    @SerializedName("FK_ParentRegionGuid")
    val parentRegionId: String,
    @SerializedName("RegionName")
    val regionName: String,
    @SerializedName("RegionTypeID")
    val regionTypeId: Int
)
