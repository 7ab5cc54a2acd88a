/*
 * Carries only the GUID of the video whose heat is recorded.
 */
package com.calmetra.book.model.bean

data class AddVideoHeat(
    val PK_RecordCourseVideoInformationGuid: String
)
