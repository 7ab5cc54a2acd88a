/*
 * Uses the same JSON keys and fields as DiscoverBean, except that DiscoverHeat is read into a
 * String rather than an Int. Because the two are separate types, one cannot be passed where the
 * other is expected without copying its fields.
 */
package com.calmetra.book.model.bean.discover

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * With DiscoverHeat typed as String, Gson accepts either a quoted or a numeric heat value and
 * stores a number such as 120 as "120". Any arithmetic on it needs a conversion first.
 */
data class DiscoverBeanInner(@SerializedName("PK_DiscoverGuid") val discoverGuid:String,
                                                 @SerializedName("Title")val title:String,
                                                 @SerializedName("Subtitle") val subTitle:String,
                                                 @SerializedName("CoverImageUrl") val coverImageUrl:String,
                                                 @SerializedName("ArticleDetails") val articleDetails:String,
                                                 @SerializedName("DiscoverCommentCount") var discoverCommentCount:Int,
                                                 @SerializedName("PraiseCount") var praiseCount:Int,
                                                 @SerializedName("DiscoverHeat") var discoverHeat:String,
                                                 @SerializedName("CalcuDiscoverHeat") val calDiscoverHeat:String,
                                                 @SerializedName("IsPraised") var isPraised:Int,
                                                 @SerializedName("DiscoverType") val discoverType:Int,
                                                 @SerializedName("CollectionTime") val collectionTime: String):Serializable
