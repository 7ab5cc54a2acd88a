/*
 * Holds what Gson reads for a video upload: the upload auth string, the upload address, the video
 * id and the request id.
 */
package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName

data class VideoUploadAuthBean(
    @SerializedName("UploadAuth") val uploadAuth: String,
    @SerializedName("UploadAddress") val uploadAddress: String,
    @SerializedName("VideoId") val videoId: String,
    @SerializedName("RequestId") val requestId: String
)
