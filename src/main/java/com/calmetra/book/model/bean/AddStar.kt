package com.calmetra.book.model.bean

/**
 * StarCount is the only nullable field, so it may be left null.
 */
data class AddStar(
    val PK_StudentGuid: String,//用户id
    val PK_RecordCourseLessonGuid: String, //课id
    val FunctionTypeID: Int, //类型
    val StarCount: Int?, //参与星星
    val Description: String //描述
)
