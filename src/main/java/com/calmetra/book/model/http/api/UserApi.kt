/*
 * Declares the account, student, order, product and payment endpoints as a Retrofit service
 * interface. Every method posts its argument as the request body and returns an RxJava Observable,
 * which issues the request only when subscribed, so callers choose the schedulers. Replies come in
 * one of three shapes: ObjectResp for a single payload, ArrayResp for a list, and BaseRespBean
 * when only the outcome matters. The presenters chain phoneLogin, getUserBasicInfo and
 * getUserVipInfo in that order to complete a sign-in.
 */
package com.calmetra.book.model.http.api

import com.calmetra.book.model.bean.AliPaymentAppPay
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.CheckToken
import com.calmetra.book.model.bean.CreateAudition
import com.calmetra.book.model.bean.CreateOrder
import com.calmetra.book.model.bean.GetAllStarCount
import com.calmetra.book.model.bean.GetInvitedRecord
import com.calmetra.book.model.bean.GetMobile
import com.calmetra.book.model.bean.GetOrder
import com.calmetra.book.model.bean.GetOrderList
import com.calmetra.book.model.bean.GetProductInfo
import com.calmetra.book.model.bean.GetTotalWordCount
import com.calmetra.book.model.bean.GetUnPickGiftCount
import com.calmetra.book.model.bean.GetUserBasicInfo
import com.calmetra.book.model.bean.GetUserVipInfo
import com.calmetra.book.model.bean.GetWeekStudyTime
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.PhoneLogin
import com.calmetra.book.model.bean.RefreshToken
import com.calmetra.book.model.bean.RemovePhone
import com.calmetra.book.model.bean.StudentModify
import com.calmetra.book.model.bean.StudentModifyTag
import com.calmetra.book.model.bean.WeChatPaymentAppPay
import com.calmetra.book.model.bean.user.AliAuthBean
import com.calmetra.book.model.bean.user.InviteRecordResp
import com.calmetra.book.model.bean.user.OrderBean
import com.calmetra.book.model.bean.user.ProductBean
import com.calmetra.book.model.bean.user.TokenBean
import com.calmetra.book.model.bean.user.UserBasicBean
import com.calmetra.book.model.bean.user.UserVipBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface UserApi {

    /**
     * Both login presenters send this, and the TokenBean reply supplies the accessToken,
     * refreshToken and studentGuid they store.
     */
    @POST("Login/SignInByPhoneNo")
    fun phoneLogin(@Body phoneLogin: PhoneLogin): Observable<ObjectResp<TokenBean>>

    @POST("Login/RefreshToken")
    fun refreshToken(@Body refreshToken: RefreshToken): Observable<ObjectResp<TokenBean>>

    /**
     * Replies with BaseRespBean alone, so callers get the outcome but no payload.
     */
    @POST("Login/SignOutByPhoneNo")
    fun removeAccount(@Body param: RemovePhone): Observable<BaseRespBean>

    /**
     * Called right after phoneLogin with the studentGuid exactly as it came back, dashes kept,
     * plus the phone number.
     */
    @POST("Student/GetEntity")
    fun getUserBasicInfo(@Body getUserBasicInfo: GetUserBasicInfo): Observable<ObjectResp<UserBasicBean>>

    @POST("Student/Modify")
    fun studentModify(@Body param: StudentModify): Observable<BaseRespBean>

    /**
     * Called only once basic info has arrived, and LoginCodePresenter reads that stored basic info
     * here to pick its next screen.
     */
    @POST("Student/GetMembershipStatus")
    fun getUserVipInfo(@Body param: GetUserVipInfo): Observable<ObjectResp<UserVipBean>>

    @POST("Student/CreateAudition")
    fun createAudition(@Body param: CreateAudition): Observable<ObjectResp<String>>

    @POST("Student/GetInvitedRecord")
    fun getInvitedRecord(@Body param: GetInvitedRecord): Observable<ObjectResp<InviteRecordResp>>

    /**
     * The two payment calls take different request types but share the ObjectResp<String> reply
     * shape.
     */
    @POST("Wechat/PaymentAppPay")
    fun weChatPaymentAppPay(@Body param: WeChatPaymentAppPay): Observable<ObjectResp<String>>

    @POST("AliPay/PaymentAppPay")
    fun aliPaymentAppPay(@Body param: AliPaymentAppPay): Observable<ObjectResp<String>>

    @POST("Order/Create")
    fun createOrder(@Body param: CreateOrder): Observable<ObjectResp<String>>

    @POST("Order/GetEntity")
    fun getOrder(@Body param: GetOrder): Observable<ObjectResp<OrderBean>>

    /**
     * The only endpoint here whose reply is a list, hence ArrayResp instead of ObjectResp.
     */
    @POST("Order/GetOrderList")
    fun getOrderList(@Body param: GetOrderList): Observable<ArrayResp<OrderBean>>

    @POST("Product/GetEntity")
    fun getProductInfo(@Body param: GetProductInfo): Observable<ObjectResp<ProductBean>>

    @POST("Login/CheckToken")
    fun checkToken(@Body param: CheckToken): Observable<ObjectResp<Int>>

    @POST("Student/GetTotalWordCount")
    fun getTotalWordCount(@Body param: GetTotalWordCount): Observable<ObjectResp<Int>>

    @POST("Student/GetStarCount")
    fun getAllStarCount(@Body param: GetAllStarCount): Observable<ObjectResp<Int>>

    @POST("Student/GetWeekStudyTime")
    fun getWeekStudyTime(@Body param: GetWeekStudyTime): Observable<ObjectResp<Int>>

    @POST("Student/ModifyIdentification")
    fun studentModifyTag(@Body param: StudentModifyTag): Observable<BaseRespBean>

    @POST("Student/GetUnPickGiftCount")
    fun getUnPickGiftCount(@Body param: GetUnPickGiftCount): Observable<ObjectResp<Int>>

    /**
     * LoginCodePresenter.tokenLogin sends its token here and feeds getMobileResultDTO.mobile from
     * the reply into login.
     */
    @POST("Login/GetMobile")
    fun getMobile(@Body getMobile: GetMobile): Observable<ObjectResp<AliAuthBean>>

}
