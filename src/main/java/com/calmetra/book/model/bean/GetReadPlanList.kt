package com.calmetra.book.model.bean

/**
 * 阅读计划列表
 *
 */
data class GetReadPlanList(
        //所属年级词典值
        val FK_GradeDictionaryValue:String,
        //第几页
        val PageIndex:Int,
        //每页个数
        val PageSize:Int)
