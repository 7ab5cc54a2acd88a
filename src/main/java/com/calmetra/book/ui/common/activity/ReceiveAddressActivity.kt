/*
 * Reuses the read-day layout to show the invite address web page, passing the student GUID from
 * RuntimePool, or an empty value when none is stored. Its JavaScript bridge, named "control", lets
 * the page change the top bar title.
 */
package com.calmetra.book.ui.common.activity

import android.view.View
import android.webkit.WebSettings
import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.util.JsCommonInteraction
import com.calmetra.book.widget.LoadingDialog
import kotlinx.android.synthetic.main.activity_read_day.*

class ReceiveAddressActivity : SimpleActivity() {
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
        // Initial title, replaced each time the page calls setTitle.
        top_bar.setTitle("收货信息")
        web_view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        web_view.settings.javaScriptEnabled = true
        // Same GUID rule as the read-day page: a null or blank GUID sends an empty parameter.
        val url: String = if (RuntimePool.getInstance().getStudentGuid().isNullOrBlank()) {
            "https://student-web.example/inviteaddress?PK_StudentGuid=&Platform=Android"
        } else {
            "https://student-web.example/inviteaddress?PK_StudentGuid=${RuntimePool.getInstance().getStudentGuid()}&Platform=Android"
        }
        web_view.loadUrl(url)
        web_view.addJavascriptInterface(JsCommonInteraction(this, object : JsCommonInteraction.H5CallBack {
            override fun setTitle(title: String) {
                // WebView calls bridge methods on a background thread, so the title change is
                // posted to the UI thread.
                runOnUiThread { top_bar.setTitle(title) }
            }
        }), "control")
    }
}
