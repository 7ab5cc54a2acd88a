package com.calmetra.book.model.bean

//推荐页课程列表url
data class GetRecommendPageList(val FK_GradeDictionaryValue: String?, val PageIndex: Int,val PageSize: Int,val Sort:String)
