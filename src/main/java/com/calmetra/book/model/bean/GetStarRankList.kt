/*
 * Holds a nullable student id along with a province, city, page index and page size, and has no
 * time frame value.
 */
package com.calmetra.book.model.bean

data class GetStarRankList( val FK_StudentGuid: String?, val ProvinceName: String, val CityName: String, val PageIndex: Int, val PageSize: Int)
