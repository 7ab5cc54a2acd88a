/*
 * Pairs a knowledge name with its content, both read from the KnowledgeName and KnowledgeContent
 * keys.
 */
package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Knowledge(
    @SerializedName("KnowledgeName")
    val knowledgeName:String,
    @SerializedName("KnowledgeContent")
    val knowledgeContent:String)  :Serializable
