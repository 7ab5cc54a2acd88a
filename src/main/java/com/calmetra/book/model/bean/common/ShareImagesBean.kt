/*
 * Gson fills images from the JSON key Images, a list of strings.
 */
package com.calmetra.book.model.bean.common

import com.google.gson.annotations.SerializedName

data class ShareImagesBean(@SerializedName("Images") val images: List<String>)
