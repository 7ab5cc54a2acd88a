/*
 * Shows a teacher avatar and a text passed in the intent extras, with a button that opens a
 * mini-program page through the WeChat SDK. Two seconds after the tap, a dialog is shown if the
 * activity is still alive. Confirming it closes this screen and posts a GoGradeTab event on the
 * EventBus, carrying the current user's grade type.
 */
package com.calmetra.book.ui.common.activity

import android.graphics.Color

import com.bumptech.glide.Glide
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.model.bean.common.GoGradeTab
import com.calmetra.book.widget.CommonVerticalBtnDialog

import kotlinx.android.synthetic.main.activity_trial_get.*

import org.greenrobot.eventbus.EventBus

/**
 * 已下单未领取
 */
class TrialGetActivity : SimpleActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_trial_get
    }

    /**
     * Assigned in initEventAndData before any click listener can fire, so it is set before the
     * delayed show or the OK click use it.
     */
    lateinit var mAddTeachDialog: CommonVerticalBtnDialog

    override fun initEventAndData() {
        val productTeacherHead = intent.getStringExtra("KeyProductTeacherHead")
        val productDocument = intent.getStringExtra("KeyProductDocument")
        Glide.with(this).load(productTeacherHead).into(iv_head)
        tv_document.text = productDocument
        top_bar.setTitleColor(Color.WHITE)
        mAddTeachDialog = CommonVerticalBtnDialog(this)
        mAddTeachDialog.setOnOkClickListener(object : CommonVerticalBtnDialog.OnOkClickListener {
            override fun onOkClickListener() {
                finish()
                // The !! operator needs both userBasicInfo and its gradeType to be non-null;
                // otherwise this throws after finish() has already been called.
                EventBus.getDefault().post(GoGradeTab(RuntimePool.instance.userBasicInfo?.gradeType!!))
            }
        })
        tv_btn.setOnClickListener {
            // A new API object is created on every tap and is not kept.
            val api =
                WXAPIFactory.createWXAPI(
                    this,
                    "YOUR_WECHAT_APP_ID"
                )
            val req: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
            req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
            req.path =
                "/pages/contact/index?isRecordCourseTrial=isRecordCourseTrial" // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = 0// 可选打开 开发版，体验版和正式版
            api.sendReq(req)
            // The posted action runs on the main thread. The check stops the dialog from being
            // shown on an activity that is finishing or has been destroyed in the 2 seconds since
            // the tap.
            tv_btn.postDelayed({
                if (!isFinishing && !isDestroyed) mAddTeachDialog.show()
            },2000)
        }
    }
}
