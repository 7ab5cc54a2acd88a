/*
 * Hosts the invite web page in a WebView and gives its JavaScript a JsReadDayInteraction object
 * under the name "control". The page URL carries the student GUID from RuntimePool, or an empty
 * value when none is stored. Each of the three callbacks sends a user without an access token to
 * LoginActivity and otherwise opens VipServiceActivity, InviteActivity or PrizeCenterActivity.
 */
package com.calmetra.book.ui.common.activity

import android.content.Intent
import android.view.View
import android.webkit.WebSettings
import com.star.tool.util.StatusBarUtil
import com.star.tool.util.StringUtils
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.mine.activity.InviteActivity
import com.calmetra.book.ui.mine.activity.VipServiceActivity
import com.calmetra.book.util.JsReadDayInteraction
import com.calmetra.book.widget.LoadingDialog
import kotlinx.android.synthetic.main.activity_read_day.*

class ReadDayActivity : SimpleActivity() {
    private lateinit var mLoadingDialog: LoadingDialog


    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun getLayout(): Int {
        return R.layout.activity_read_day
    }

    override fun initEventAndData() {
        mLoadingDialog = LoadingDialog(this)
        // Blocks plain-HTTP resources inside the page; JavaScript has to be enabled for the page
        // to call the "control" bridge.
        web_view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        web_view.settings.javaScriptEnabled = true
        // A null or blank GUID still loads the page, with PK_StudentGuid left empty.
        val url: String = if (RuntimePool.getInstance().getStudentGuid().isNullOrBlank()) {
            "https://student-web.example/invite?PK_StudentGuid=&Platform=Android"
        } else {
            "https://student-web.example/invite?PK_StudentGuid=${RuntimePool.getInstance().getStudentGuid()}&Platform=Android"
        }
        web_view.loadUrl(url)
        web_view.addJavascriptInterface(JsReadDayInteraction(this, object : JsReadDayInteraction.H5CallBack {
            // The token is read at call time, so a login done after the page loaded counts without
            // reloading it.
            override fun goPurchase() {
                if (StringUtils.isEmpty(RuntimePool.getInstance().accessToken)) {
                    startActivity(Intent(this@ReadDayActivity, LoginActivity::class.java))
                    return
                }
                val intent = Intent(this@ReadDayActivity, VipServiceActivity::class.java)
                startActivity(intent)
            }

            override fun invite() {
                if (StringUtils.isEmpty(RuntimePool.getInstance().accessToken)) {
                    startActivity(Intent(this@ReadDayActivity, LoginActivity::class.java))
                    return
                }
                val intent = Intent(this@ReadDayActivity, InviteActivity::class.java)
                startActivity(intent)
            }

            override fun gotoGiftCenter() {
                if (StringUtils.isEmpty(RuntimePool.getInstance().accessToken)) {
                    startActivity(Intent(this@ReadDayActivity, LoginActivity::class.java))
                    return
                }
                val intent = Intent(this@ReadDayActivity, PrizeCenterActivity::class.java)
                startActivity(intent)
            }

        }), "control")
    }
}
