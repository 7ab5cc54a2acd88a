package com.calmetra.book.model.bean.common

/**
 * @des 年级界面切换监听
 */
class GradeChangeEvent
