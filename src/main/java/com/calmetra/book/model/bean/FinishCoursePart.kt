package com.calmetra.book.model.bean

// 完成课程章节post
data class FinishCoursePart(
    val PK_StudentGuid: String,
    val PK_RecordCourseLessonGuid: String,
    val FunctionTypeID: Int
)
