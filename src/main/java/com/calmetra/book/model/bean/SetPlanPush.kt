/*
 * Pairs a student GUID string with an integer IsOpen, and any Int is accepted without checks here.
 */
package com.calmetra.book.model.bean

data class SetPlanPush
/**
 * 设置用户是否开通计划推送
 */
(
    val FK_StudentGuid: String,

    val IsOpen: Int
)
