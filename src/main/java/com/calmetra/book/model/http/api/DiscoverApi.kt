/*
 * Declares the Retrofit service for read plans and the discover feed. Each method POSTs its
 * parameter object as the body and gets back ArrayResp for paged lists, ObjectResp for a single
 * bean or String, or BaseRespBean when only the status matters. Read-plan calls create a plan and
 * return list, intro, own-plan detail, certificate and push-setting data, while discover calls
 * return the feed, detail, comments, sharing data and the collection and praise state. Unlike
 * CourseApi, the collection and praise changes here each go through one Set endpoint instead of
 * separate create and cancel calls.
 */
package com.calmetra.book.model.http.api

import com.calmetra.book.model.bean.AddReaderQuantity
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.CreateDiscoverComment
import com.calmetra.book.model.bean.CreateStudentReadPlan
import com.calmetra.book.model.bean.GetCertificatePicture
import com.calmetra.book.model.bean.GetCollectionDiscoverStatus
import com.calmetra.book.model.bean.GetDiscoverCollectionPage
import com.calmetra.book.model.bean.GetDiscoverCommentList
import com.calmetra.book.model.bean.GetDiscoverDetail
import com.calmetra.book.model.bean.GetDiscoverList
import com.calmetra.book.model.bean.GetDiscoverStatus
import com.calmetra.book.model.bean.GetOwnPlanDetail
import com.calmetra.book.model.bean.GetOwnPlanPageList
import com.calmetra.book.model.bean.GetPicShareInfo
import com.calmetra.book.model.bean.GetPlanPush
import com.calmetra.book.model.bean.GetReadPlanDetail
import com.calmetra.book.model.bean.GetReadPlanList
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.SetCommentPraise
import com.calmetra.book.model.bean.SetDiscoverCollection
import com.calmetra.book.model.bean.SetDiscoverPraise
import com.calmetra.book.model.bean.SetPlanPush
import com.calmetra.book.model.bean.common.ImageShareBean
import com.calmetra.book.model.bean.common.ShareImageBean
import com.calmetra.book.model.bean.discover.DiscoverBean
import com.calmetra.book.model.bean.discover.DiscoverBeanInner
import com.calmetra.book.model.bean.discover.DiscoverCommentBean
import com.calmetra.book.model.bean.discover.DiscoverStatusBean
import com.calmetra.book.model.bean.discover.PlanBean
import com.calmetra.book.model.bean.discover.PlanDetailBean
import com.calmetra.book.model.bean.discover.PlanIntroBean
import com.calmetra.book.model.bean.discover.PlanPushBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 发现（共读计划）相关接口
 */
interface DiscoverApi {

    /*新建学生共读计划*/
    @POST("ReadPlan/CreateStudentReadPlan")
    fun createStudentReadPlan(@Body param: CreateStudentReadPlan): Observable<BaseRespBean>

    /*获取成就证书*/
    @POST("ReadPlan/GetCertificatePicture")
    fun getCertificatePicture(@Body param: GetCertificatePicture): Observable<ObjectResp<ShareImageBean>>

    /*获取共读计划列表*/
    @POST("ReadPlan/GetReadPlanPageList")
    fun getReadPlanList(@Body param: GetReadPlanList): Observable<ArrayResp<PlanBean>>

    /*获取共读计划简介*/
    @POST("ReadPlan/GetReadPlanDetail")
    fun getReadPlanDetail(@Body param: GetReadPlanDetail): Observable<ObjectResp<PlanIntroBean>>

    /**
     * 获取共读计划详情
     */
    @POST("ReadPlan/GetOwnPlanDetail")
    fun getOwnPlanDetail(@Body param: GetOwnPlanDetail): Observable<ObjectResp<PlanDetailBean>>


    /**
     * 获取我的共读计划列表
     */
    @POST("ReadPlan/GetOwnPlanPageList")
    fun getOwnPlanPageList(@Body param: GetOwnPlanPageList): Observable<ArrayResp<PlanBean>>

    /**
     * 获取发现列表
     */
    @POST("Discover/GetPageList")
    fun getDiscoverList(@Body param: GetDiscoverList): Observable<ArrayResp<DiscoverBean>>

    /**
     * 获取发现详情
     */
    @POST("Discover/GetEntity")
    fun getDiscoverDetail(@Body param: GetDiscoverDetail): Observable<ObjectResp<DiscoverBeanInner>>

    /**
     * 获取共读发现收藏列表
     */
    @POST("Discover/GetCollectionPage")
    fun getDiscoverCollectionPage(@Body param: GetDiscoverCollectionPage): Observable<ArrayResp<DiscoverBean>>

    /**
     * 获取共读发现收藏状态
     */
    @POST("Discover/GetCollectionDiscoverStatus")
    fun getCollectionDiscoverStatus(@Body param: GetCollectionDiscoverStatus): Observable<BaseRespBean>

    /**
     * 获取共读发现评论列表
     */
    @POST("Discover/GetDiscoverCommentPageList")
    fun getDiscoverCommentList(@Body param: GetDiscoverCommentList): Observable<ArrayResp<DiscoverCommentBean>>

    /**
     * 获取共读发现状态
     */
    @POST("Discover/GetCollectionOrPraiseStatus")
    fun getDiscoverStatus(@Body param: GetDiscoverStatus): Observable<ObjectResp<DiscoverStatusBean>>

    /** 共读发现分享的图片和地址 */
    @POST("Discover/DiscoverShareUrl")
    fun getPicShareInfo(@Body param: GetPicShareInfo): Observable<ObjectResp<ImageShareBean>>

    /** 增加共读发现阅读量 */
    @POST("Discover/AddReaderQuantity")
    fun addReaderQuantity(@Body param: AddReaderQuantity): Observable<BaseRespBean>


    /**
     * Changes the collection state of a discover entry through one endpoint; no separate cancel
     * call is declared. Only BaseRespBean comes back, so the new state is not returned with it,
     * and getDiscoverStatus or getCollectionDiscoverStatus must be called to read it again.
     */
    @POST("Discover/SetDiscoverCollection")
    fun setDiscoverCollection(@Body param: SetDiscoverCollection): Observable<BaseRespBean>

    /**
     * Changes the praise state of a discover entry with a single Set call and a status-only reply,
     * following the same pattern as setDiscoverCollection. getDiscoverStatus returns the
     * collection and praise state together in one DiscoverStatusBean.
     */
    @POST("Discover/SetPraise")
    fun setDiscoverPraise(@Body param: SetDiscoverPraise): Observable<BaseRespBean>

    /**
     * 获取共读计划的上下推送
     */
    @POST("ReadPlan/GetPlanPush")
    fun getPlanPush(@Body param: GetPlanPush): Observable<ObjectResp<PlanPushBean>>

    /**
     * 设置共读计划的上下推送
     */
    @POST("ReadPlan/SetPlanPush")
    fun setPlanPush(@Body param: SetPlanPush): Observable<ObjectResp<String>>

    /**
     * Posts a new discover comment and returns a String payload in ObjectResp. Each subscription
     * sends a fresh POST, so a retry or a second subscriber submits the comment again. The comment
     * list is read back through getDiscoverCommentList as paged DiscoverCommentBean items.
     */
    @POST("Discover/CreateComment")
    fun createDiscoverComment(@Body param: CreateDiscoverComment): Observable<ObjectResp<String>>

    /**
     * Praises a discover comment through one Set endpoint with a status-only reply. Course
     * comments in CourseApi instead use separate addCommentPraise and cancelCommentPraise
     * endpoints.
     */
    @POST("Discover/SetCommentPraise")
    fun setCommentPraise(@Body param: SetCommentPraise): Observable<BaseRespBean>

}
