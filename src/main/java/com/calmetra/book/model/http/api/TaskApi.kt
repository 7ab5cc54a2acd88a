package com.calmetra.book.model.http.api

import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.CheckIn
import com.calmetra.book.model.bean.GetCheckInInfo
import com.calmetra.book.model.bean.GetClockConfig
import com.calmetra.book.model.bean.GetReadScoreSumRank
import com.calmetra.book.model.bean.GetSignRemindConfig
import com.calmetra.book.model.bean.GetStarRankList
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.SetSignRemind
import com.calmetra.book.model.bean.common.ReadScoreConfigBean
import com.calmetra.book.model.bean.course.ReadRankListBean
import com.calmetra.book.model.bean.task.CheckInConfigBean
import com.calmetra.book.model.bean.task.CheckInInfoBean
import com.calmetra.book.model.bean.task.SignRemindBean
import com.calmetra.book.model.bean.task.StarRankListBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 任务相关接口
 */
interface TaskApi {

    /* 签到*/
    @POST("Student/SetSignInLog")
    fun checkIn(@Body param: CheckIn): Observable<ObjectResp<String>>

    /* 获取签到配置信息*/
    @POST("Student/GetClockConfiguration")
    fun getClockConfig(@Body param: GetClockConfig): Observable<ArrayResp<CheckInConfigBean>>

    /* 获取朗读分数积分配置信息*/
    @POST("RecordCourse/GetScoreConfiguration")
    fun getReadScoreConfig(@Body param: GetClockConfig): Observable<ArrayResp<ReadScoreConfigBean>>

    /* 获取签到结果信息*/
    @POST("Student/GetSignInLog")
    fun getCheckInInfo(@Body param: GetCheckInInfo): Observable<ObjectResp<CheckInInfoBean>>

    /* 获取朗读报告的分数累加排名 */
    @POST("RankList/ReadingScoresRank")
    fun getReadScoreSumRank(@Body param: GetReadScoreSumRank): Observable<ObjectResp<ReadRankListBean>>

    /* 获取排行榜 */
    @POST("RankList/StarRank")
    fun getStarRankList(@Body param: GetStarRankList): Observable<ObjectResp<StarRankListBean>>

    /*获取签到提醒配置信息*/
    @POST("Student/GetSignRemind")
    fun getSignRemindConfig(@Body param: GetSignRemindConfig): Observable<ObjectResp<SignRemindBean>>

    /* 创建签到提醒配置信息*/
    @POST("Student/SetSignRemind")
    fun setSignRemind(@Body param: SetSignRemind): Observable<BaseRespBean>

}
