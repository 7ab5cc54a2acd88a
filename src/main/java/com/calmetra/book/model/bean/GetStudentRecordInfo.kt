/*
 * Pairs a recorded course Guid with a nullable student Guid.
 */
package com.calmetra.book.model.bean

data class GetStudentRecordInfo(
        //录制课程Guid
        val PK_RecordCourseGuid:String,
        //学生Guid
        val FK_StudentGuid:String?

)
