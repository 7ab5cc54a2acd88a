/*
 * Groups a recorded course Guid with a student Guid and nullable student and course names.
 */
package com.calmetra.book.model.bean

data class GetStudentCertificatePicture(
        //录制课程Guid
        val FK_RecordCourseGuid:String,
        //学生Guid
        var FK_StudentGuid:String,
        //学生姓名
        var StudentName:String?,
        //课程名称
        var RecordCourseName:String?

)
