/*
 * Pairs the student GUID and discover GUID strings, and destructuring yields them in that order.
 */
package com.calmetra.book.model.bean

data class SetDiscoverCollection
/**
 * 发现中设置是否收藏
 */
(
    val FK_StudentGuid: String,

    val FK_DiscoverGuid: String
)
