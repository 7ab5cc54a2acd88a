/*
 * Gson fills four Int status fields for study, summary, homework and correction from their
 * FinishedStatusID JSON keys.
 */
package com.calmetra.book.model.bean.common

import com.google.gson.annotations.SerializedName

data class LessonStatusBean(
    @SerializedName("StudyFinishedStatusID")
    val studyStatus: Int,
    @SerializedName("SummaryFinishedStatusID")
    val summaryStatus: Int,
    @SerializedName("HomeworkFinishedStatusID")
    val homeworkStatus: Int,
    @SerializedName("CorrectFinishedStatusID")
    val correctStatus: Int
)
