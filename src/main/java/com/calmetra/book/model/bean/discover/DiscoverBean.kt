/*
 * Models one discover entry parsed by Gson, with @SerializedName binding each property to its JSON
 * key; the comment, praise and heat counts and isPraised stay mutable so they can be updated in
 * place.
 */
package com.calmetra.book.model.bean.discover

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The generated equals and hashCode include the mutable counters, so changing praiseCount or
 * isPraised changes the hash of an instance already kept in a hash-based set or map.
 */
data class DiscoverBean(@SerializedName("PK_DiscoverGuid") val discoverGuid:String,
                        @SerializedName("Title")val title:String,
                        @SerializedName("Subtitle") val subTitle:String,
                        @SerializedName("CoverImageUrl") val coverImageUrl:String,
                        @SerializedName("ArticleDetails") val articleDetails:String,
                        @SerializedName("DiscoverCommentCount") var discoverCommentCount:Int,
                        @SerializedName("PraiseCount") var praiseCount:Int,
                        @SerializedName("DiscoverHeat") var discoverHeat:Int,
                        @SerializedName("CalcuDiscoverHeat") val calDiscoverHeat:String,
                        @SerializedName("IsPraised") var isPraised:Int,
                        @SerializedName("DiscoverType") val discoverType:Int,
                        @SerializedName("CollectionTime") val collectionTime: String):Serializable
