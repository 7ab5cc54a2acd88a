package com.calmetra.book.model.http.api

import com.calmetra.book.model.bean.AddStudyLog
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.GetVideoPlayAuth
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.course.PlayAuthBean

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 课时相关接口
 */
interface LessonApi {

    //获取播放凭证
    @POST("Vod/GetVideoPlayAuthRequest")
    fun getVideoPlayAuth(@Body param: GetVideoPlayAuth): Observable<ObjectResp<PlayAuthBean>>

    /* 添加学习记录*/
    @POST("RecordCourseLesson/AddStudyLog")
    fun addStudyLog(@Body param: AddStudyLog): Observable<BaseRespBean>

}
