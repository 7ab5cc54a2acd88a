/*
 * Gson fills one resource record from JSON, mapping its ID, name, file URL and content, all as
 * strings.
 */
package com.calmetra.book.model.bean.common

import com.google.gson.annotations.SerializedName

data class ResourceBean(
    @SerializedName("PK_ResourceGuid")
    val resourceId: String,
    @SerializedName("ResourceName")
    val resourceName: String,
    @SerializedName("FileUrl")
    val fileUrl: String,
    @SerializedName("Content")
    val content: String
)
