/*
 * Holds a nullable student id along with a time frame, province, city, page index and page size,
 * all of which must be non-null.
 */
package com.calmetra.book.model.bean

data class GetReadScoreSumRank(val FK_StudentGuid: String?, val TimeFrame: String, val ProvinceName: String, val CityName: String, val PageIndex: Int, val PageSize: Int)
