/*
 * Holds the three keys identifying one student and one course video.
 */
package com.calmetra.book.model.bean

data class UnPraiseVideo(val FK_StudentGuid: String,
                         val FK_RecordCourseGuid:String,
                         val FK_RecordCourseVideoInformationGuid:String)
