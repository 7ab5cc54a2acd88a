package com.calmetra.book.model.bean

/**
 * 获取读书活动书影片列表
 *
 */
data class GetStudentDubList(
        //学生Guid
        val FK_StudentGuid:String?,
        //第几页
        val PageIndex:Int,
        //每页个数
        val PageSize:Int)
