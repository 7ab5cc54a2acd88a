/*
 * Handles JPush events: custom messages go to an empty handler, and a tapped notification becomes
 * a navigation target. The notification's extras JSON supplies a push id, which is reported to the
 * server, and redirect fields, which are packed into an AdvertisementBean. If MainActivity exists,
 * the bean goes straight to linkRouter. Otherwise SplashActivity is started with the bean in its
 * extras.
 */
package com.calmetra.book.push

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.alibaba.fastjson.JSONObject
import com.calmetra.book.app.linkRouter
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.OpenNotification
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.ui.common.activity.MainActivity
import com.calmetra.book.ui.common.activity.SplashActivity
import com.calmetra.book.util.AppRunningHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PushMessageReceiver : JPushMessageReceiver() {
    override fun onMessage(context: Context, customMessage: CustomMessage) {
        processCustomMessage(context, customMessage)
    }

    override fun onNotifyMessageOpened(context: Context, message: NotificationMessage) {
        try {
            // Any failure, such as missing or malformed extras, is logged in the catch below and
            // the tap opens nothing.
            val extrasJson = (message.notificationExtras)
            val extras = JSONObject.parseObject(extrasJson)
            val pushId = extras.getString("PushID")
            val redirectTypeID = extras.getString("RedirectTypeID")
            val redirectParameter = extras.getString("RedirectParameter")
            val redirectUrl = extras.getString("RedirectUrl")
            var bean = AdvertisementBean(redirectTypeID = redirectTypeID,redirectParameter = redirectParameter,redirectUrl = redirectUrl)
            // The open report runs asynchronously with an empty success handler, and the
            // navigation below neither waits for it nor uses its result.
            RetrofitClient.getService(CommonApi::class.java).openNotification(OpenNotification(pushId)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleBaseObserver<BaseRespBean>(context, 1) {
                    override fun onSuccess(t: BaseRespBean?) {
                    }
                })
            // A running main screen can route directly. Without one, the app starts from the
            // splash screen and the bean travels along.
            if(AppRunningHelper.isExistMainActivity(context, MainActivity::class.java)) {
                linkRouter(context, bean)
            }else{
                var intent = Intent(context, SplashActivity::class.java)
                // A receiver's context is not an Activity, and Android requires this flag to start
                // an activity from such a context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val bundle = Bundle()
                // The bean is passed as a Serializable under "keyAdvBean", so the splash path
                // receives the same redirect fields linkRouter would get.
                bundle.putSerializable("keyAdvBean", bean)
                intent.putExtras(bundle)
                context.startActivity(intent)
            }
        }catch (t : Throwable){
            Log.e("PushMessageReceiver", "Failed to open notification", t)
        }
    }
    private fun processCustomMessage(context: Context, customMessage: CustomMessage) {

    }
}
