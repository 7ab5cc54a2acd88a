/*
 * Generic response whose list payload Gson reads from the JSON key "Body".
 */
package com.calmetra.book.model.bean

import com.google.gson.annotations.SerializedName

data class ArrayResp<T>(
    @SerializedName("Body")
    var body: MutableList<T>
) : BaseRespBean()
