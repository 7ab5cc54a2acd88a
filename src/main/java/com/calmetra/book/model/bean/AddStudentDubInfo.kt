/*
 * Immutable data class; only the student id may be null, dub and video ids are required.
 */
package com.calmetra.book.model.bean

data class AddStudentDubInfo(
        val FK_StudentGuid: String?,//    学生编号,
        val FK_DubGuid: String,//    配音编号,
        val VideoID: String//    视频编号,
)
