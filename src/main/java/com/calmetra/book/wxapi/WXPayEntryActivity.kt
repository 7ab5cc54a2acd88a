/*
 * Takes the Intent that the WeChat SDK delivers and reacts only to a successful pay response.
 * onCreate and onNewIntent both pass the Intent to IWXAPI.handleIntent, which calls back onReq or
 * onResp on this handler. onResp closes the activity whatever the outcome, and it reaches the
 * paying screen only through the static weak reference.
 */
package com.calmetra.book.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.calmetra.book.ui.mine.activity.VipServiceActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference

/**
 * 微信支付回调页：微信按包名打开它并带上支付结果；支付成功时让发起支付的 VipServiceActivity 去结果页。
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    companion object {
        /** The screen that started the payment, set by VipServiceActivity before it calls WeChat. */
        var activity: WeakReference<VipServiceActivity>? = null
    }

    /**
     * Assigned in onCreate, which always runs before onNewIntent can use it.
     */
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the newest delivery.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // errCode 0: paid; -1: error; -2: cancelled by the user
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // If the reference or its target is null, the success reaches no screen.
            activity?.get()?.delayFinish()
        }
        // Finishes after every response, including errors and other command types.
        finish()
    }
}
