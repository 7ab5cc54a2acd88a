/*
 * Loads the task screen through a chain of requests: check-in info, then the student's star total,
 * then the star ranking, then the reading ranking, each started from the previous success
 * callback. When RuntimePool holds no student GUID, the chain starts at the star ranking and skips
 * the student-only calls. Checking in reruns the whole chain after reporting its result, and
 * setting the reminder rereads its config. Every request runs on the io scheduler and reaches the
 * view on the main thread through BaseObserver.
 */
package com.calmetra.book.presenter.task

import com.star.tool.util.StringUtils
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.task.TaskContract
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.CheckIn
import com.calmetra.book.model.bean.GetAllStarCount
import com.calmetra.book.model.bean.GetCheckInInfo
import com.calmetra.book.model.bean.GetReadScoreSumRank
import com.calmetra.book.model.bean.GetSignRemindConfig
import com.calmetra.book.model.bean.GetStarRankList
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.SetSignRemind
import com.calmetra.book.model.bean.course.ReadRankListBean
import com.calmetra.book.model.bean.task.CheckInInfoBean
import com.calmetra.book.model.bean.task.SignRemindBean
import com.calmetra.book.model.bean.task.StarRankListBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.TaskApi
import com.calmetra.book.model.http.api.UserApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 任务 Presenter
 */
class TaskPresenter : TaskContract.Presenter() {

    override fun fetchData() {
        // When isEmpty reports the GUID empty, the calls that force-unwrap it with !! are skipped
        // and only the two rankings load.
        if(StringUtils.isEmpty(RuntimePool.getInstance().studentGuid)){
            getStarRankList()
        }else {
            RetrofitClient.getService(TaskApi::class.java).getCheckInInfo(
                GetCheckInInfo(RuntimePool.getInstance().studentGuid!!)
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<ObjectResp<CheckInInfoBean>>(this) {
                    override fun onSuccess(t: ObjectResp<CheckInInfoBean>?) {
                        // The body is force-unwrapped, so a null response or body throws here
                        // instead of reaching the view, and the rest of the chain is not started.
                        mView?.showCheckInInfo(t?.body!!)
                        getStudentStar()
                    }
                })
        }
    }

    /**
     * 获取当前学生累计获得的星数
     */
    private fun getStudentStar(){
        RetrofitClient.getService(UserApi::class.java).getAllStarCount(
            GetAllStarCount(RuntimePool.getInstance().studentGuid!!)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<Int>>(this) {
                override fun onSuccess(t: ObjectResp<Int>?) {
                    mView?.showStar(t?.body!!)
                    // The star ranking is requested only after the star count succeeds, so a
                    // failure at any step stops every later step.
                    getStarRankList()
                }
            })
    }

    /**
     * 获取星星排行榜
     */
    private fun getStarRankList(){
        // Asks for page 1 with 10 entries and passes the two empty strings as they stand. The GUID
        // is passed without !!, which lets this run when there is no student.
        RetrofitClient.getService(TaskApi::class.java).getStarRankList(
            GetStarRankList(
                RuntimePool.getInstance().studentGuid, "",
                "",1,10
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<StarRankListBean>>(this) {
                // Unlike the other callbacks, the response is typed non-null here, and the body is
                // passed to the view without unwrapping.
                override fun onSuccess(t: ObjectResp<StarRankListBean>) {
                    mView?.showStarRankList(t.body)
                    getReadRankList()
                }
            })
    }

    /**
     * 获取读书排行榜
     */
    private fun getReadRankList(){
        RetrofitClient.getService(TaskApi::class.java).getReadScoreSumRank(
            GetReadScoreSumRank(
                RuntimePool.getInstance().studentGuid, "",
                "","",1,10
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<ReadRankListBean>>(this) {
                override fun onSuccess(t: ObjectResp<ReadRankListBean>) {
                    // Last step of the chain, so nothing else is started.
                    mView?.showReadRankList(t.body)
                }
            })
    }

    /**
     * 学生签到
     */
    override fun checkIn() {
        RetrofitClient.getService(TaskApi::class.java).checkIn(
            CheckIn(RuntimePool.getInstance().studentGuid!!)
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<String>>(this) {
                override fun onSuccess(t: ObjectResp<String>?) {
                    mView?.checkInResult(t?.body!!)
                    // Reloads everything after the result is shown, so the check-in info, star
                    // count and rankings reflect the new check-in.
                    fetchData()
                }
            })

    }

    /**
     * 获取签到提醒开关状态
     */
    override fun getSignRemind() {
        RetrofitClient.getService(TaskApi::class.java)
            .getSignRemindConfig(
                GetSignRemindConfig(RuntimePool.getInstance().studentGuid!!)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<SignRemindBean>>(this) {
                override fun onSuccess(t: ObjectResp<SignRemindBean>?) {
                    mView?.showSignRemind(t?.body!!)
                }
            })
    }

    /**
     * 设置签到提醒开关状态
     */
    override fun setSignRemind(isOpen: Int, pushTime: String) {
        // isOpen and pushTime are sent unchanged. The success handler ignores the response and
        // rereads the config, so the view shows the state the server reports, not the values just
        // sent.
        RetrofitClient.getService(TaskApi::class.java)
            .setSignRemind(
                SetSignRemind(RuntimePool.getInstance().studentGuid!!, isOpen, pushTime)
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseRespBean>(this) {
                override fun onSuccess(t: BaseRespBean?) {
                    getSignRemind()
                }
            })
    }
}
