/*
 * Holds a student's GUID, which is required, along with nullable profile fields to change.
 */
package com.calmetra.book.model.bean

data class StudentModify(
val PK_StudentGuid: String,
val StudentName: String?,
val Birthday: String?,
val FK_GradeDictionaryValue: String?,
val Avatar: String?,
val SexID: Int?,
val ProvinceName: String?,
val CityName: String?
)
