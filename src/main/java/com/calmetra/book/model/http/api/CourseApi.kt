package com.calmetra.book.model.http.api

import com.calmetra.book.model.bean.AddCommentPraise
import com.calmetra.book.model.bean.AddCourseComment
import com.calmetra.book.model.bean.AddReadScore
import com.calmetra.book.model.bean.AddShareToWatch
import com.calmetra.book.model.bean.AddStudentDubInfo
import com.calmetra.book.model.bean.AddStudentRecordCourse
import com.calmetra.book.model.bean.AddVideoHeat
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.CancelCollectRecordCourse
import com.calmetra.book.model.bean.CancelCommentPraise
import com.calmetra.book.model.bean.CollectRecordCourse
import com.calmetra.book.model.bean.CreateCheckComment
import com.calmetra.book.model.bean.DubVideo
import com.calmetra.book.model.bean.EmptyBody
import com.calmetra.book.model.bean.GetCollectionAlbumPageList
import com.calmetra.book.model.bean.GetCollectionPageList
import com.calmetra.book.model.bean.GetCourseCollection
import com.calmetra.book.model.bean.GetCourseCollectionNew
import com.calmetra.book.model.bean.GetCourseCollectionStatus
import com.calmetra.book.model.bean.GetCourseCommentList
import com.calmetra.book.model.bean.GetCourseDetail
import com.calmetra.book.model.bean.GetCourseInfo
import com.calmetra.book.model.bean.GetCoursePageList
import com.calmetra.book.model.bean.GetDubDetail
import com.calmetra.book.model.bean.GetDubShareUrl
import com.calmetra.book.model.bean.GetDubVideoStatus
import com.calmetra.book.model.bean.GetFutureOnSaleList
import com.calmetra.book.model.bean.GetGetDubPageList
import com.calmetra.book.model.bean.GetHistoryCourseList
import com.calmetra.book.model.bean.GetHistoryPageList
import com.calmetra.book.model.bean.GetHomeCourseList
import com.calmetra.book.model.bean.GetNewCourseDetail
import com.calmetra.book.model.bean.GetNewCourseDetailNew
import com.calmetra.book.model.bean.GetPermission
import com.calmetra.book.model.bean.GetPraiseVideoStatus
import com.calmetra.book.model.bean.GetPreSearchList
import com.calmetra.book.model.bean.GetReadChallenge
import com.calmetra.book.model.bean.GetReadRankList
import com.calmetra.book.model.bean.GetReadReportShare
import com.calmetra.book.model.bean.GetRecentCourseList
import com.calmetra.book.model.bean.GetRecommendPageList
import com.calmetra.book.model.bean.GetRecordScore
import com.calmetra.book.model.bean.GetShareInfo
import com.calmetra.book.model.bean.GetStudentDubList
import com.calmetra.book.model.bean.GetStudentRecordInfo
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.PraiseVideo
import com.calmetra.book.model.bean.SetCollectBooksStatus
import com.calmetra.book.model.bean.UnPraiseVideo
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.model.bean.course.CourseCollectionBean
import com.calmetra.book.model.bean.course.CourseCommentBean
import com.calmetra.book.model.bean.course.CourseDetailBean
import com.calmetra.book.model.bean.course.CourseInfoBean
import com.calmetra.book.model.bean.course.CoursePermissionBean
import com.calmetra.book.model.bean.course.DubBean
import com.calmetra.book.model.bean.course.DubDetailBean
import com.calmetra.book.model.bean.course.ReadChallengeListBean
import com.calmetra.book.model.bean.course.ReadRankListBean
import com.calmetra.book.model.bean.course.ReadScoreBean
import com.calmetra.book.model.bean.course.VideoUploadAuthBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 课程相关接口
 */
interface CourseApi {

    /* 获取课程历史列表 */
    @POST("RecordCourse/GetHistoryPageList")
    fun getHistoryPageList(@Body param: GetHistoryPageList): Observable<ArrayResp<CourseBean>>

    /* 获取课程分页列表 */
    @POST("RecordCourse/GetPageList")
    fun getCoursePageList(@Body param: GetCoursePageList): Observable<ArrayResp<CourseBean>>

    /* 获取收藏的课程列表 */
    @POST("RecordCourse/GetCollectionPageListNew")
    fun getCollectionPageList(@Body param: GetCollectionPageList): Observable<ArrayResp<CourseBean>>

    /* 获取录播课程未来上架课程列表 */
    @POST("RecordCourse/GetFutureOnSaleList")
    fun getFutureOnSaleList(@Body param: GetFutureOnSaleList): Observable<ArrayResp<CourseBean>>

    /* 根据专辑筛选近期上架课程列表 */
    @POST("RecordCourse/GetRecentOnSaleList")
    fun getRecentCourseList(@Body param: GetRecentCourseList): Observable<ArrayResp<CourseBean>>

    /** 获取录播课程推荐列表 */
    @POST("RecordCourse/GetRecommendPageList")
    fun getRecommendPageList(@Body param: GetRecommendPageList): Observable<ArrayResp<CourseBean>>

    /* 获取录播课程历史列表 */
    @POST("RecordCourse/GetHistoryPageListNew")
    fun getHistoryCourseList(@Body param: GetHistoryCourseList): Observable<ArrayResp<CourseBean>>

    /* 获取录播课程预搜索列表 */
    @POST("RecordCourse/GetPreSearchList")
    fun getPreSearchList(@Body param: GetPreSearchList): Observable<ArrayResp<CourseBean>>

    /* 创建视频上传凭证 */
    @POST("Vod/CreateUploadVideo")
    fun createUploadVideo(@Body param: EmptyBody): Observable<ObjectResp<VideoUploadAuthBean>>

    /* 将数据入库，但不提交审核 */
    @POST("Dub/AddStudentDubInfo")
    fun addStudentDubInfo(@Body param: AddStudentDubInfo): Observable<ObjectResp<String>>

    /* 将数据入库，且提交审核 */
    @POST("Dub/SubmitStudentDubInfo")
    fun dubVideo(@Body param: DubVideo): Observable<ObjectResp<String>>

    /* 获取配音列表 */
    @POST("Dub/GetPageList")
    fun getGetDubPageList(@Body param: GetGetDubPageList): Observable<ArrayResp<DubBean>>

    /* 获取我的配音列表 */
    @POST("Dub/GetStudentDubPageList")
    fun getStudentDubList(@Body param: GetStudentDubList): Observable<ArrayResp<DubBean>>

    /* 获取视频转码状态 */
    @POST("Vod/GetStatusID")
    fun getDubVideoStatus(@Body param: GetDubVideoStatus): Observable<ObjectResp<Int>>

    /* 获取当前用户课程权限 */
    @POST("RecordCourse/GetPermission")
    fun getPermission(@Body param: GetPermission): Observable<ObjectResp<CoursePermissionBean>>

    /* 获取录播课程信息 */
    @POST("RecordCourse/GetEntity")
    fun getCourseDetail(@Body param: GetCourseDetail): Observable<ObjectResp<CourseBean>>

    /** 获取录播课程基本信息 */
    @POST("RecordCourse/GetStatisticsInfo")
    fun getCourseInfo(@Body param: GetCourseInfo): Observable<ObjectResp<CourseInfoBean>>

    /* 获取课程的评论列表 */
    @POST("RecordCourse/GetJournalEntryList")
    fun getCourseCommentList(@Body param: GetCourseCommentList): Observable<ArrayResp<CourseCommentBean>>

    /* 创建课程的评论 */
    @POST("RecordCourse/CreateJournalEntry")
    fun addCourseComment(@Body param: AddCourseComment): Observable<ObjectResp<String>>

    /** 创建打卡评论 */
    @POST("RecordCourse/CreateClockJournalEntry")
    fun createCheckComment(@Body param: CreateCheckComment): Observable<ObjectResp<String>>

    /*点赞视频*/
    @POST("RecordResourceVideo/CreateVideoPraise")
    fun praiseVideo(@Body param: PraiseVideo): Observable<BaseRespBean>

    /*取消点赞视频*/
    @POST("RecordResourceVideo/CancelVideoPraise")
    fun unPraiseVideo(@Body param: UnPraiseVideo): Observable<BaseRespBean>

    /* 点赞评论*/
    @POST("RecordCourse/CreateJournalEntryPraise")
    fun addCommentPraise(@Body param: AddCommentPraise): Observable<BaseRespBean>

    /* 取消点赞评论*/
    @POST("RecordCourse/DeleteJournalEntryPraise")
    fun cancelCommentPraise(@Body param: CancelCommentPraise): Observable<BaseRespBean>

    /* 获取录播课程一级专辑列表 */
    @POST("RecordCourseBooks/GetList")
    fun getHomeCourseList(@Body param: GetHomeCourseList): Observable<ArrayResp<CourseCollectionBean>>

    /* 获取录播课程二级专辑列表 */
    @POST("RecordCourseBooks/GetCollectionPage")
    fun getCollectionAlbumPageList(@Body param: GetCollectionAlbumPageList): Observable<ArrayResp<CourseCollectionBean>>

    /* 获取录播课程二级专辑信息 */
    @POST("RecordCourseBooks/GetEntityNew")
    fun getCourseCollectionNew(@Body param: GetCourseCollectionNew): Observable<ObjectResp<CourseCollectionBean>>

    /* 获取录播课程二级专辑信息 */
    @POST("RecordCourseBooks/GetEntity")
    fun getCourseCollection(@Body param: GetCourseCollection): Observable<ObjectResp<CourseCollectionBean>>

    /* 判断学生是否收藏过此二级专辑 */
    @POST("RecordCourseBooks/StudentIsCollectionBooks")
    fun getCourseCollectionStatus(@Body param: GetCourseCollectionStatus): Observable<ObjectResp<CourseCollectionBean>>

    /* 收藏二级专辑 */
    @POST("RecordCourseBooks/SetCollectBooksStatus")
    fun setCollectBooksStatus(@Body param: SetCollectBooksStatus): Observable<BaseRespBean>

    /* 获取录播课程详情 */

    @POST("RecordCourse/GetRecordCourseDetail")
    fun getNewCourseDetail(@Body param: GetNewCourseDetail): Observable<ObjectResp<CourseDetailBean>>

    /* 获取录播课程详情 --第二版*/

    @POST("RecordCourse/GetRecordCourseDetailNew")
    fun getNewCourseDetailNew(@Body param: GetNewCourseDetailNew): Observable<ObjectResp<CourseDetailBean>>

    /* 上传朗读报告的分数 */
    @POST("RecordCourse/AddRecordCourseRecitationLog")
    fun addReadScore(@Body param: AddReadScore): Observable<ObjectResp<String>>

    /* 获取朗读报告的分数 */
    @POST("RecordCourse/GetRecordCourseRecitationLog")
    fun getRecordScore(@Body param: GetRecordScore): Observable<ObjectResp<ReadScoreBean>>

    /* 获取朗读报告列表 */
    @POST("RecordCourse/GetRecordCourseRecitationList")
    fun getReadChallenge(@Body param: GetReadChallenge): Observable<ObjectResp<ReadChallengeListBean>>

    /* 获取排名列表 */
    @POST("RecordCourse/RecordCourseRecitationRank")
    fun getReadRankList(@Body param: GetReadRankList): Observable<ObjectResp<ReadRankListBean>>

    /* 获取朗读报告的分享信息 */
    @POST("RecordCourse/RecordCourseRecitationShare")
    fun getReadReportShare(@Body param: GetReadReportShare): Observable<ObjectResp<String>>

    /* 添加学生录播课程记录 */
    @POST("RecordCourse/AddStudentRecordCourse")
    fun addStudentRecordCourse(@Body param: AddStudentRecordCourse): Observable<BaseRespBean>

    /* 收藏此书 */
    @POST("RecordCourse/CollectRecordCourse")
    fun collectRecordCourse(@Body param: CollectRecordCourse): Observable<BaseRespBean>

    /* 取消收藏此书*/
    @POST("RecordCourse/CancelCollectRecordCourse")
    fun cancelCollectRecordCourse(@Body param: CancelCollectRecordCourse): Observable<BaseRespBean>

    /* 增加视频热度 */
    @POST("RecordResourceVideo/AddVideoSentiment")
    fun addVideoHeat(@Body param: AddVideoHeat): Observable<BaseRespBean>

    /* 获取课程学习报告的信息*/
    @POST("RecordCourse/GetStudentRecordInfo")
    fun getStudentRecordInfo(@Body param: GetStudentRecordInfo): Observable<ObjectResp<CourseDetailBean>>


    /*分享朋友圈纯累加*/
    @POST("RecordCourse/AddShareToWatch")
    fun addShareToWatch(@Body param: AddShareToWatch): Observable<ObjectResp<String>>

    /*获取学生点赞视频状态*/
    @POST("RecordCourse/GetStudentPraiseVideoStatus")
    fun getPraiseVideoStatus(@Body param: GetPraiseVideoStatus): Observable<ObjectResp<Int>>

    /*记录视频分享次数*/
    @POST("RecordResourceVideo/AddVideoShareCount")
    fun getShareInfo(@Body param: GetShareInfo): Observable<ObjectResp<String>>

    /**
     * Fetches one dub entry from Dub/GetDetail as a single DubDetailBean wrapped in ObjectResp.
     * The list calls getGetDubPageList and getStudentDubList return ArrayResp of the lighter
     * DubBean instead, so a screen reading a list item and the detail screen work with different
     * bean types.
     */
    @POST("Dub/GetDetail")
    fun getDubDetail(@Body param: GetDubDetail): Observable<ObjectResp<DubDetailBean>>

    /**
     * Reads the dub share text from Dub/ShareUrl. The payload is a bare String inside ObjectResp
     * rather than a bean, so callers take it straight from the wrapper. As with every method here,
     * the POST is sent only on subscription, and it is sent again on each new subscription.
     */
    @POST("Dub/ShareUrl")
    fun getDubShareUrl(@Body param: GetDubShareUrl): Observable<ObjectResp<String>>

}
