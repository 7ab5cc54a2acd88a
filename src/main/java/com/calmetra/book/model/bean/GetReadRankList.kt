package com.calmetra.book.model.bean

/**
 * 获取排行榜列表
 *
 */
data class GetReadRankList(
        //学生Guid
        val FK_StudentGuid:String,
        //录制课程
        val FK_RecordCourseGuid:String,
        //时段
        val TimeFrame:String,
        //省份名称
        val ProvinceName:String,
        //城市名称
        val CityName:String,
        //第几页
        val PageIndex:Int,
        //每页个数
        val PageSize:Int)
