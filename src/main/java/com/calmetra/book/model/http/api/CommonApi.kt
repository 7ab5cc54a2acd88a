package com.calmetra.book.model.http.api

import com.calmetra.book.model.bean.ActivityAddClickNum
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.GetActivityList
import com.calmetra.book.model.bean.GetCityByName
import com.calmetra.book.model.bean.GetDictionaryList
import com.calmetra.book.model.bean.GetProductList
import com.calmetra.book.model.bean.GetResourceList
import com.calmetra.book.model.bean.GetSharePicture
import com.calmetra.book.model.bean.GetStudentCertificatePicture
import com.calmetra.book.model.bean.GetVersionList
import com.calmetra.book.model.bean.GetVideoPlayUrl
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.OpenNotification
import com.calmetra.book.model.bean.SendCode
import com.calmetra.book.model.bean.SendSignInCodeValid
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.model.bean.common.BonusBean
import com.calmetra.book.model.bean.common.DictionaryBean
import com.calmetra.book.model.bean.common.PLayUrlBean
import com.calmetra.book.model.bean.common.ProductBean
import com.calmetra.book.model.bean.common.RegionBean
import com.calmetra.book.model.bean.common.ResourceBean
import com.calmetra.book.model.bean.common.ShareImageBean
import com.calmetra.book.model.bean.common.ShareImagesBean
import com.calmetra.book.model.bean.common.VersionBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 公用接口
 */
interface CommonApi {

    /*
             * 获取广告信息的接口
             */
    @POST("Advertisment/GetActivityList")
    fun getActivityList(@Body param: GetActivityList): Observable<ArrayResp<AdvertisementBean>>

    /*
     * 获取资源
     */
    @POST("Resource/GetList")
    fun getResourceList(@Body param: GetResourceList): Observable<ArrayResp<ResourceBean>>

    /* 版本升级版本升级*/
    @POST("AppInfo/GetVersionList")
    fun getVersionList(@Body param: GetVersionList): Observable<ArrayResp<VersionBean>>

    /* 产品信息查询 */
    @POST("RecordCourse/GetRecordCourseProduct")
    fun getProductList(@Body param: GetProductList): Observable<ObjectResp<ProductBean>>

    /* 获取字典 */
    @POST("Dictionary/GetList")
    fun getDictionaryList(@Body param: GetDictionaryList): Observable<ArrayResp<DictionaryBean>>

    /* 获取完整的年级字典类型 */
    @POST("Dictionary/GetGradeList")
    fun getFullGradeList(@Body param: GetDictionaryList): Observable<ArrayResp<DictionaryBean>>

    /* 获取飘红列表 */
    @POST("Bonus/GetList")
    fun getBonusList(@Body param: GetDictionaryList): Observable<ArrayResp<BonusBean>>

    /* 获取分享的图片 */
    @POST("Channel/GetSharePicture")
    fun getSharePicture(@Body param: GetSharePicture): Observable<ObjectResp<ShareImagesBean>>

    /* 获取验证码 */
    @POST("SMS/SendSignInCode")
    fun sendCode(@Body param: SendCode): Observable<BaseRespBean>

    /* 验证验证码是否正确 */
    @POST("SMS/SendSignInCodeValid")
    fun sendSignInCodeValid(@Body param: SendSignInCodeValid): Observable<BaseRespBean>

    /* 打开消息推送开关 */
    @POST("PushTask/ModifyTouchAmount")
    fun openNotification(@Body param: OpenNotification): Observable<BaseRespBean>

    /* 根据名称查找相关地区 */
    @POST("Region/GetEntityByName")
    fun getCityByName(@Body param: GetCityByName): Observable<ObjectResp<RegionBean>>

    /** 记录和增加阅读量 */
    @POST("Activity/AddClickNum")
    fun activityAddClickNum(@Body param: ActivityAddClickNum): Observable<BaseRespBean>

    /* 获取视频播放地址*/
    @POST("Vod/GetVideoPlayUrl")
    fun getVideoPlayUrl(@Body param: GetVideoPlayUrl): Observable<ObjectResp<PLayUrlBean>>

    /* 获取专题证书分享图 */
    @POST("RedRead/GetStudentCertificatePicture")
    fun getStudentCertificatePicture(@Body param: GetStudentCertificatePicture): Observable<ObjectResp<ShareImageBean>>

}
