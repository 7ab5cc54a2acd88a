/*
 * Gson-mapped version record in which annotated fields read capitalised JSON keys, and isForce and
 * showDialog arrive as integers.
 */
package com.calmetra.book.model.bean.common

import com.google.gson.annotations.SerializedName

data class VersionBean(
        @SerializedName("PlatformName")
        val platformTypeID: String,
        @SerializedName("Version")
        val version: String,
        @SerializedName("IsForce")
        var isForce: Int,
        @SerializedName("ShowDialog")
        var showDialog: Int,
        @SerializedName("UpdateContent")
        val updateContent: String,
        var versionInt: Int
)
