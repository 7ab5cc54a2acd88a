package com.calmetra.book.model.bean

/**
 * 默认提醒时间列表
 *
 */
data class GetSignRemindConfig(val PK_StudentGuid:String)
