package com.calmetra.book.model.bean

/**
 * 阅读计划点击后详情
 *
 */
data class GetReadPlanDetail(

        //阅读计划Guid
        val FK_ReadPlanGuid:String,
        //学生Guid
        val FK_StudentGuid:String?)
