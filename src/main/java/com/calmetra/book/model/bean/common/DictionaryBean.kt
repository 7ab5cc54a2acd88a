/*
 * Gson fills label, value and sort from the JSON keys Label, Value and Sort, and Serializable lets
 * the bean be passed whole.
 */
package com.calmetra.book.model.bean.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DictionaryBean(
    @SerializedName("Label") val label: String,
    @SerializedName("Value") val value: String,
    @SerializedName("Sort") val sort: Int
) : Serializable {
    /**
     * Any code that prints the bean shows only its label text.
     */
    override fun toString(): String {
        return label
    }
}
