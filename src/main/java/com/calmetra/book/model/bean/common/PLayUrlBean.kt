/*
 * Wraps one play URL string that Gson reads from the PlayUrl key.
 */
package com.calmetra.book.model.bean.common

import com.google.gson.annotations.SerializedName

data class PLayUrlBean(@SerializedName("PlayUrl") val playUrl: String)
