/*
 * Holds one product's display data as Gson reads it from JSON. Each property is bound to its
 * server key by @SerializedName, so renaming a Kotlin property leaves the wire key unchanged.
 */
package com.calmetra.book.model.bean.common

import com.google.gson.annotations.SerializedName

/**
 * Price stays a String, so arithmetic or number formatting needs parsing first. Data class
 * equality compares every field, the detail image URL list included.
 */
data class ProductBean(
    @SerializedName("PK_ProductConfigureGuid")
    val productConfigureGuid: String,
    @SerializedName("ProductName")
    val productName: String,
    @SerializedName("ProductIntroduction")
    val productIntroduction: String,
    @SerializedName("ProductCoverImageUrl")
    val productCoverImageUrl: String,
    @SerializedName("Price")
    val price: String,
    @SerializedName("ButtonCopy")
    val buttonCopy: String,
    @SerializedName("HeaderImageUrl")
    val headerImageUrl: String,
    @SerializedName("TeacherImageUrl")
    val teacherImageUrl: String,
    @SerializedName("GuidanceDocument")
    val guidanceDocument: String,
    @SerializedName("QrCodeImageUrl")
    val qrCodeImageUrl: String,
    @SerializedName("ProductDetailImageUrls")
    val productDetailImageUrls: List<String>
)
