/*
 * Open response base whose Gson keys IsSuccess, Code, Message and Description fill these fields,
 * starting as false, 200 and empty strings.
 */
package com.calmetra.book.model.bean

import com.google.gson.annotations.SerializedName

open class BaseRespBean(
    @SerializedName("IsSuccess")
    var isSuccess: Boolean = false,
    @SerializedName("Code")
    var code: Int = 200,
    @SerializedName("Message")
    var message: String = "",
    @SerializedName("Description")
    var description: String = ""
)
