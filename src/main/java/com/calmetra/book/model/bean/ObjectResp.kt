package com.calmetra.book.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 基础返回实体, 用户不需要使用列表参数
 */
data class ObjectResp<T>(
    @SerializedName("Body")
    var body: T
) : BaseRespBean()
