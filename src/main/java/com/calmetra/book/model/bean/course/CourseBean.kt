/*
 * Describes one course as Gson reads it from JSON, with each property bound to a capitalised
 * server key through @SerializedName. Times and dates stay as raw strings and are never parsed
 * here. The class implements Serializable, so whole instances can be passed through Java
 * serialization.
 */
package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every constructor parameter has a default, so on the JVM Kotlin also emits a no-argument
 * constructor. Gson uses that constructor, which means a key absent from the JSON keeps its
 * default: empty text, 0, the fixed 2020-11-11 date strings, or an empty tag list. The class is
 * open, so it can be subclassed. It is not a data class, so equals and hashCode compare identity,
 * not field values.
 */
open class CourseBean(@SerializedName(value = "PK_RecordCourseGuid")val recordCourseGuid: String="",
                      @SerializedName(value = "RecordCourseName") val recordCourseName: String="",
                      @SerializedName(value = "RecommendWordArt") val recommendWordArt: String="",
                      @SerializedName(value = "GradeName") val gradeName: String="",
                      @SerializedName(value = "LinkText") val linkText: String="",
                      @SerializedName(value = "HeatCount") val heatCount: Int=0,
                      @SerializedName(value = "StatusID") val statusID: Int=0,
                      @SerializedName(value = "OnSaleStartTime") val onSaleStartTime: String="2020-11-11 00:00:00",
                      @SerializedName(value = "OnSaleDate") val onSaleDate: String="2020-11-11",
                      @SerializedName(value="LatestRecordCourseLessonName") val latestRecordCourseLessonName:String="",
                      @SerializedName(value = "Reason") val reason: String="",
                      @SerializedName(value = "Summary") val summary: String="",
                      @SerializedName(value = "Description") val description: String="",
                      @SerializedName(value = "WordCount") val wordCount: Int=0,
                      @SerializedName(value = "LessonCount") val lessonCount: Int=0,
                      @SerializedName(value = "FinishedTime") val finishedTime: String="2020-11-11",
                      @SerializedName(value = "FinishedLessonCount") val finishedLessonCount: Int=0,
                      @SerializedName(value = "CoverImageUrl") val coverImageUrl: String="",
                      @SerializedName(value = "LastReadVideoName") val lastReadVideoName: String="",
                      @SerializedName(value="LastReadTime") val lastReadTime: String="",
                      @SerializedName(value="CollectionTime") val collectionTime: String="",
                      @SerializedName("RecordCourseTagNameList") val recordCourseTagNameList:List<String> = ArrayList()
                      ) : Serializable
