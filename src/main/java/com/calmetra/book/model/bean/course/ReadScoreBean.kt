/*
 * Holds read-aloud scores and the recording's remote URL, decoded from JSON by Gson.
 */
package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so JSON keys that are absent leave 0f or an empty URL.
 * integrityScore is read from Completion and phoneScore from Accuracy.
 */
data class ReadScoreBean(
        //流畅度
        @SerializedName("Fluency")
        var fluencyScore:Float = 0f,
        //完整度
        @SerializedName("Completion")
        var integrityScore:Float = 0f,
        //准确度
        @SerializedName("Accuracy")
        var phoneScore:Float = 0f,
        //语调
        @SerializedName("Tone")
        var toneScore:Float = 0f,
        //综合得分
        @SerializedName("Score")
        var totalScore:Float = 0f,
        //远程地址
        @SerializedName("ReadingAloudUrl")
        var remoteUrl:String = ""

):Serializable {


}
