/*
 * Holds a user's basic profile as delivered in JSON, with Gson mapping each PascalCase key named
 * in @SerializedName onto the matching Kotlin property. Every property is a var, so callers can
 * change values after parsing.
 */
package com.calmetra.book.model.bean.user

import com.google.gson.annotations.SerializedName

/**
 * Being a data class, equality, hashCode and copy cover every constructor property. Codes such as
 * sexID, identificationType, membershipStatusID and isHaveLiveAudition stay as raw ints or
 * strings, so checks must compare against the literal values listed in the field comments. Gson
 * fills fields by reflection, so a key missing from the JSON leaves its field null or 0, even
 * where the Kotlin type is non-null.
 */
data class UserBasicBean(

        /*姓名*/
        @SerializedName("StudentName")
        var studentName: String,

        /*头像*/
        @SerializedName("Avatar")
        var avatar: String?,

        /*手机号*/
        @SerializedName("PhoneNo")
        var phoneNo: String,

        /*性别 1 男 2 女*/
        @SerializedName("SexID")
        var sexID: Int,

        /*出生日期*/
        @SerializedName("Birthday")
        var birthday: String?,

        /*年级id*/
        @SerializedName("FK_GradeDictionaryValue")
        var gradeType: String?,

        /*年级名称*/
        @SerializedName("GradeName")
        var gradeName: String?,

        /*渠道guid*/
        @SerializedName("FK_ChannelGuid")
        var channelGuid: String?,

        /*渠道名称*/
        @SerializedName("ChannelName")
        var channelName: String?,

        /*会员id*/
        @SerializedName("PK_MembershipGuid")
        var memberShipId: String?,

        /*用户类型名称  试听 体验  等等*/
        @SerializedName("MembershipName")
        var membershipName: String?,

        /*类型 1 高中  2 初中 3 小学*/
        @SerializedName("IdentificationType")
        var identificationType: String?,

        /*会员类型  未知：unknown  vip：vip会员  trial 体验会员   secondary 二级会员*/
        @SerializedName("MembershipStatusID")
        var membershipStatusID: String?,

        /*剩余天数*/
        @SerializedName("RemainDays")
        var remainDays: String?,

        /*过期时间 */
        @SerializedName("OverTime")
        var overTime: String?,

        /*省份名称*/
        @SerializedName("ProvinceName")
        var provinceName: String,

        /*城市名称*/
        @SerializedName("CityName")
        var cityName: String,

        /*是否购买直播课 0为否，1为是*/
        @SerializedName("IsHaveLiveAudition")
        var isHaveLiveAudition: Int
) {
}
