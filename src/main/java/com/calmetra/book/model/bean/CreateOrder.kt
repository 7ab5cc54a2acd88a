/*
 * Order payload pairing a student GUID with CreateOrderProduct lines; Origin defaults to Android,
 * the channel and ascription strings to empty.
 */
package com.calmetra.book.model.bean

data class CreateOrder(
    val PK_StudentGuid: String,
    val ProductList: List<CreateOrderProduct>,
    val Origin: String = "Android",
    val FK_ChannelGuid: String = "",
    val FK_LaunchGuid:String="",
    val ChannelName: String = "",
    val FK_AscriptionStudentGuid:String="",
    val AscriptionStudentName: String = ""
)
