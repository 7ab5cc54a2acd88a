/*
 * Same two fields as SetDiscoverCollection, but the discover GUID is declared first.
 */
package com.calmetra.book.model.bean

data class SetDiscoverPraise
/**
 * 发现中设置文章是否点讚
 */
(
    val FK_DiscoverGuid: String,

    val FK_StudentGuid: String
)
