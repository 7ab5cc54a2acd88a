/*
 * Holds one mutable nickName, which Gson reads from the JSON key NickName.
 */
package com.calmetra.book.model.bean.common

import com.google.gson.annotations.SerializedName

data class TestBean(@SerializedName("NickName") var nickName: String)
