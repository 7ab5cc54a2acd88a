/*
 * Runs at app start. It reads an API key from a native method into the shared RuntimePool, then
 * fetches startup data through a chain of requests, and each step stores its result in RuntimePool
 * before starting the next. The order is grade dictionary, full grade dictionary, resources,
 * check-in config, reading-score config and adverts, and the chain ends in goMain. The two grade
 * steps stop the chain when their body is empty, while the later steps store whatever arrives,
 * null included. loopRequest starts the whole chain again every 5 seconds until isLeave is set.
 * goMain then waits 500 ms and either shows the privacy dialog or opens MainActivity or
 * AdvActivity, depending on whether any advert was returned.
 */
package com.calmetra.book.ui.common.activity

import android.content.Intent
import android.os.Handler

import com.star.tool.util.ScreenUtils
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.app.initSdk
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetActivityList
import com.calmetra.book.model.bean.GetClockConfig
import com.calmetra.book.model.bean.GetDictionaryList
import com.calmetra.book.model.bean.GetResourceList
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.model.bean.common.DictionaryBean
import com.calmetra.book.model.bean.common.ReadScoreConfigBean
import com.calmetra.book.model.bean.common.ResourceBean
import com.calmetra.book.model.bean.task.CheckInConfigBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.TaskApi
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.PrivacyPolicyDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SplashActivity : SimpleActivity() {

    companion object {
        /**
         * The library is loaded when the class is first initialized, so the external getApiKey is
         * bound before initEventAndData calls it.
         */
        init {
            System.loadLibrary("native-lib")
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_splash
    }

    /**
     * Set by the first goMain to run and by onDestroy. It stops the retry loop and makes later
     * goMain calls return early.
     */
    private var isLeave = false

    override fun onDestroy() {
        super.onDestroy()
        isLeave = true
    }

    override fun initEventAndData() {
        // When the splash is brought to the front of a task that already holds an API key, it
        // finishes at once instead of running the startup chain again.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            if (!RuntimePool.instance.apiKey.isNullOrEmpty()) {
                finish()
                return
            }
        }
        RuntimePool.instance.apiKey = getApiKey()
        getGradeDict()
        loopRequest()
    }

    /**
     * Every 5 seconds the whole chain restarts from the grade dictionary, until goMain or onDestroy
     * sets isLeave. Requests already in flight are not cancelled.
     */
    private fun loopRequest() {
        // Handler() with no argument uses the looper of the calling thread, here the main thread,
        // so the retry runs on the UI thread.
        android.os.Handler().postDelayed({
           if (!isLeave){
               getGradeDict()
               loopRequest()
           }
        }, 5000)
    }

    /**
     * Implemented in the native library loaded in the companion object; its result is stored as
     * RuntimePool's apiKey.
     */
    external fun getApiKey(): String

    /**
     * 首先请求年级字典
     */
    private fun getGradeDict() {
        RetrofitClient.getService(CommonApi::class.java)
            .getDictionaryList(GetDictionaryList("Grade"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<ArrayResp<DictionaryBean>>(this, 1) {
                override fun onSuccess(t: ArrayResp<DictionaryBean>?) {
                    // A null or empty grade list ends this run of the chain without storing
                    // anything; the next 5-second tick starts again from this request.
                    if (t?.body.isNullOrEmpty()) return
                    //直接请求全年级字典
                    RuntimePool.instance.gradeList = t?.body
                    getFullGradeDict()
                }
            })
    }

    /**
     * 再请求全年级字典
     */
    private fun getFullGradeDict() {
        RetrofitClient.getService(CommonApi::class.java)
            .getFullGradeList(GetDictionaryList("Grade"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<ArrayResp<DictionaryBean>>(this, 1) {
                override fun onSuccess(t: ArrayResp<DictionaryBean>?) {
                    // The same empty check as the grade step: nothing is stored and the chain
                    // stops until the loop retries.
                    if (t?.body.isNullOrEmpty()) return
                    RuntimePool.instance.fullGradeList = t?.body
                    getResource()
                }
            })
    }

    /**
     * 接着请求资源
     */
    private fun getResource() {
        RetrofitClient.getService(CommonApi::class.java)
            .getResourceList(GetResourceList(""))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<ArrayResp<ResourceBean>>(this, 1) {
                override fun onSuccess(t: ArrayResp<ResourceBean>?) {
                    // No empty check here, so a null body is stored and the chain still goes on.
                    RuntimePool.instance.resourceList = t?.body
                    //接着获取 打卡配置信息
                    getCheckInConfig()

                }
            })
    }

    /**
     * 接着获取 打卡配置信息
     */
    private fun getCheckInConfig() {
        RetrofitClient.getService(TaskApi::class.java)
            .getClockConfig(GetClockConfig())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<ArrayResp<CheckInConfigBean>>(this, 1) {
                override fun onSuccess(t: ArrayResp<CheckInConfigBean>?) {
                    // A null body is stored as it is, and the chain goes on to the reading-score
                    // request.
                    RuntimePool.instance.checkInConfigList = t?.body
                    getReadScoreConfiguration()
                }
            })
    }

    /**
     * 获取阅读得沃动配置信息
     */
    private fun getReadScoreConfiguration(){
        RetrofitClient.getService(TaskApi::class.java)
            .getReadScoreConfig(GetClockConfig())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<ArrayResp<ReadScoreConfigBean>>(this, 1) {
                override fun onSuccess(t: ArrayResp<ReadScoreConfigBean>?) {
                    // Stored without a check, and the advert request always follows.
                    RuntimePool.instance.readScoreConfigList = t?.body
                    getAdvertise()
                }
            })
    }

    private fun getAdvertise() {
        // The screen height and width are sent as strings, in that order, after the fixed id
        // argument.
        RetrofitClient.getService(CommonApi::class.java)
            .getActivityList(GetActivityList("50850E4A-E3BA-408A-A9B2-C458F5F2AFF1",ScreenUtils.getScreenHeight().toString(),ScreenUtils.getScreenWidth().toString()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :SimpleBaseObserver<ArrayResp<AdvertisementBean>>(this, 1){
                // The advert list stored here is what goMain checks to choose between AdvActivity
                // and MainActivity.
                override fun onSuccess(t: ArrayResp<AdvertisementBean>) {
                    RuntimePool.instance.openScreenAdv = t.body
                    goMain()
                }
            })
    }

    private fun goMain() {
        // Because the loop can run the chain several times at once, more than one run can reach
        // this point. For example, a run that ends at 6 s sets isLeave, so a run started at 5 s
        // that ends at 7 s returns here.
        if (isLeave) return
        isLeave = true
        // Navigation waits 500 ms after the data is ready. Because isLeave is already set, the
        // loop will not start another run during that time.
        Handler().postDelayed({
            // On first open the privacy dialog decides. onNo (disagree) closes the app without
            // going on. onYes (agree) initializes the SDK and clears the first-open flag, so the
            // dialog is not shown again.
            if (SharedPreUtils.getInstance().getValue("isFirstOpen", true)) {
                if (this == null) {
                    return@postDelayed
                }
                val privacyPolicyDialog = PrivacyPolicyDialog(this)
                privacyPolicyDialog.show();
                privacyPolicyDialog.setOnYesNoClickListener(object : PrivacyPolicyDialog.OnYesNoClickListener {
                    override fun onNo() {
                        finish()
                    }

                    override fun onYes() {
                        initSdk(application)
                        SharedPreUtils.getInstance().saveValue("isFirstOpen", false)
                        // The adverts loaded before the dialog decide where to go next. With none,
                        // MainActivity starts in a fresh task that replaces the old one; otherwise
                        // AdvActivity opens with no transition animation.
                        if (RuntimePool.instance.openScreenAdv.isNullOrEmpty()) {
                            val intent = Intent(this@SplashActivity, MainActivity::class.java)
                            // On this first-open path no extras from the launching intent are
                            // copied to the next activity.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            finish()
                        } else {
                            val intent = Intent(this@SplashActivity, AdvActivity::class.java)
                            startActivity(intent)
                            overridePendingTransition(0, 0)
                            finish()
                        }
                    }

                })
            } else {
                // The same choice for a returning user, except that the launching intent's extras
                // are copied into whichever activity is started.
                if (RuntimePool.instance.openScreenAdv.isNullOrEmpty()) {
                    val intent = Intent(this@SplashActivity, MainActivity::class.java)
                    if (getIntent().extras != null) {
                        intent.putExtras(getIntent().extras!!)
                    }
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                } else {
                    // This changes only this activity's own intent to point at MainActivity. Only
                    // its extras are then copied into the AdvActivity intent.
                    getIntent().setClass(this@SplashActivity, MainActivity::class.java)
                    val intent = Intent(this@SplashActivity, AdvActivity::class.java)
                    if (getIntent().extras != null) {
                        intent.putExtras(getIntent().extras!!)
                    }
                    startActivity(intent)
                    overridePendingTransition(0, 0)
                    finish()
                }
            }
        }, 500)
    }

}
