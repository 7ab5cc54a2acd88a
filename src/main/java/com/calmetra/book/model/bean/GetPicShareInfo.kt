/*
 * Holds four strings; only CoverImageUrl may be null, and the other three are required.
 */
package com.calmetra.book.model.bean

data class GetPicShareInfo(val FK_DiscoverGuid: String, val FK_StudentGuid: String,
                           val CoverImageUrl: String?, val DiscoverType: String)
