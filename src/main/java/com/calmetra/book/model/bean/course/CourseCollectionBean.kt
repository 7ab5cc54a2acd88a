/*
 * Describes a named collection of courses as Gson reads it. Its books list is made of CourseBean
 * entries, and each entry is mapped with CourseBean's own key and default rules. As a data class
 * it compares by value and offers copy.
 */
package com.calmetra.book.model.bean.course

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * No parameter has a default, so Gson cannot fall back to defaults for absent keys. The alternate
 * names let the cover image come from either BooksCoverImageUrl or CoverImageUrl, and the count
 * from BooksCount or BookCount. If both keys appear, the one later in the JSON wins. The count and
 * home-page flag are kept as strings, while isCollection is an Int.
 */
data class CourseCollectionBean(@SerializedName(value = "PK_RecordCourseBooksGuid")
                            val courseCollectionId: String,
                            @SerializedName(value = "RecordCourseBooksName")
                            val recordCourseBooksName: String,
                            @SerializedName(value ="BookRecommendWords")
                            val bookRecommendWords: String,
                            @SerializedName(value = "BooksCoverImageUrl",alternate = ["CoverImageUrl"])
                            val booksCoverImageUrl: String,
                            @SerializedName(value = "Section")
                            val section: String,
                            @SerializedName(value = "BooksCount",alternate = ["BookCount"])
                            val bookCount: String,
                            @SerializedName(value = "BooksTag")
                            val booksTag: String,
                            @SerializedName(value = "IsShowOnHomePage")
                            val isShowOnHomePage: String,
                            @SerializedName(value = "Books")
                            val books: List<CourseBean>,
                            @SerializedName(value="CollectionTime") val collectionTime: String,
                            @SerializedName(value="IsCollection") val isCollection:Int
) : Serializable
