/*
 * Drives the SMS sign-in screen: it requests a code for a phone number, then signs in with that
 * code and loads the account's profile and membership. Sign-in is a chain of requests, each
 * launched from the previous success callback: phoneLogin, getUserInfo, getUserVipInfo, and
 * finally loginSuccess on the view. Every step writes its result to RuntimePool and
 * SharedPreUtils, and each request runs on the io scheduler with callbacks on the Android main
 * thread. Unlike LoginCodePresenter, the chain here ends in loginSuccess with no check of the
 * grade.
 */
package com.calmetra.book.presenter

import com.google.gson.GsonBuilder
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.BaseObserver
import com.calmetra.book.base.contract.PhoneLoginContract
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.GetUserBasicInfo
import com.calmetra.book.model.bean.GetUserVipInfo
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.PhoneLogin
import com.calmetra.book.model.bean.SendCode
import com.calmetra.book.model.bean.user.UserVipBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.util.SharedPreUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.content.Context

import cn.jpush.android.api.JPushInterface

import com.calmetra.book.model.bean.user.UserBasicBean
import com.calmetra.book.model.bean.user.TokenBean

class PhoneLoginPresenter : PhoneLoginContract.Presenter() {
    /**
     * Sends only the phone number, and the view learns of success through getSmsCodeSuccess.
     */
    override fun getSmsCode(phoneNo: String) {
        RetrofitClient.getService(
            CommonApi::class.java
        )
            .sendCode(SendCode(phoneNo))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<BaseRespBean>(this) {
                override fun onSuccess(t: BaseRespBean) {
                    mView?.getSmsCodeSuccess()
                }


            })
    }

    /**
     * Uses the two-argument PhoneLogin, without the third flag argument that LoginCodePresenter
     * passes for empty codes.
     */
    override fun login(phoneNo: String, smsCode: String) {
        RetrofitClient.getService(
            UserApi::class.java
        )
            .phoneLogin(PhoneLogin(phoneNo, smsCode))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<TokenBean>>(this) {
                // Resets the whole session before saving the new tokens, so nothing of a
                // previously signed-in account is left in preferences or RuntimePool.
                override fun onSuccess(t: ObjectResp<TokenBean>) {
                    // Keep the located city across the data reset
                    val cityId = SharedPreUtils.getInstance().getValue("locationCityId", "")
                    val cityName = SharedPreUtils.getInstance().getValue("locationCityName", "")
                    // Clears all preferences, and only the city id and name read just above are
                    // put back.
                    SharedPreUtils.getInstance().clearAllData()
                    SharedPreUtils.getInstance().saveValue("locationCityId", cityId)
                    SharedPreUtils.getInstance().saveValue("locationCityName", cityName)
                    RuntimePool.getInstance().accessToken = null
                    RuntimePool.getInstance().refreshToken = null
                    RuntimePool.getInstance().selectGrade = null
                    RuntimePool.getInstance().selectGradeLabel = null
                    RuntimePool.getInstance().userBasicInfo = null
                    RuntimePool.getInstance().studentGuid = null
                    RuntimePool.getInstance().userVipInfo = null
                    RuntimePool.getInstance().accessToken = t.body.accessToken
                    RuntimePool.getInstance().refreshToken = t.body.refreshToken
                    RuntimePool.getInstance().studentGuid = t.body.studentGuid
                    SharedPreUtils.getInstance()
                        .saveValue("accessToken", t.body.accessToken)
                    SharedPreUtils.getInstance()
                        .saveValue("refreshToken", t.body.refreshToken)
                    SharedPreUtils.getInstance()
                        .saveValue("studentGuid", t.body.studentGuid)
                    // The push alias drops the dashes, e.g. 1a2b-3c4d becomes 1a2b3c4d, while
                    // getUserInfo gets the guid unchanged.
                    val userId = t.body.studentGuid.replace("-", "")
                    // Requires the view to still be attached and to be a Context, since the forced
                    // cast throws otherwise.
                    JPushInterface.setAlias((mView!! as Context), 1, userId)
                    getUserInfo(t.body.studentGuid, phoneNo)
                }


            })
    }

    /**
     * Caches the profile in RuntimePool and as Gson JSON under userBasicInfo, then moves on to
     * membership, so membership is requested only after the profile has arrived.
     */
    private fun getUserInfo(userId: String, phoneNo: String) {
        RetrofitClient.getService(
            UserApi::class.java
        )
            .getUserBasicInfo(GetUserBasicInfo(userId, phoneNo))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<UserBasicBean>>(this) {
                override fun onSuccess(t: ObjectResp<UserBasicBean>) {
                    RuntimePool.getInstance().userBasicInfo = t.body
                    val gson = GsonBuilder().create()
                    val ui = gson.toJson(t.body)
                    SharedPreUtils.getInstance()
                        .saveValue("userBasicInfo", ui)
                    getUserVipInfo(userId)
                }

            })
    }


    /**
     * Last step: stores membership in memory and as JSON under userVipInfo, then reports
     * loginSuccess.
     */
    private fun getUserVipInfo(userId: String) {
        RetrofitClient.getService(
            UserApi::class.java
        )
            .getUserVipInfo(GetUserVipInfo(userId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<UserVipBean>>(this) {
                override fun onSuccess(t: ObjectResp<UserVipBean>) {
                    RuntimePool.getInstance().userVipInfo = t.body
                    val gson = GsonBuilder().create()
                    val ui = gson.toJson(t.body)
                    SharedPreUtils.getInstance()
                        .saveValue("userVipInfo", ui)
                    mView?.loginSuccess()
                }

            })
    }

}
