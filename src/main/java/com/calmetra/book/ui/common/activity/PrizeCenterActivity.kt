/*
 * Shows the reward centre page in a WebView, reusing the activity_read_day layout under its own
 * title. The page address carries the student GUID from RuntimePool. A JsCommonInteraction bridge
 * named control lets the page set the top bar title.
 */
package com.calmetra.book.ui.common.activity

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.util.JsCommonInteraction
import com.calmetra.book.widget.LoadingDialog
import com.calmetra.book.widget.TopBar

/**
 * 奖励中心
 */
class PrizeCenterActivity : SimpleActivity() {

    private var mLoadingDialog: LoadingDialog? = null

    override fun getLayout(): Int {
        return R.layout.activity_read_day
    }

    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        val window = window
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
    }

    override fun initEventAndData() {
        mLoadingDialog = LoadingDialog(this)
        findViewById<TopBar>(R.id.top_bar).setTitle("奖励中心")
        findViewById<WebView>(R.id.web_view).settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true

        // A null or blank GUID still loads the page, with an empty PK_StudentGuid parameter.
        val s = if (RuntimePool.getInstance().studentGuid.isNullOrBlank()) {
            "https://student.bookapp.example/inviteprize?PK_StudentGuid=&Platform=Android"
        }else {
            "https://student.bookapp.example/inviteprize?PK_StudentGuid=${RuntimePool.getInstance().studentGuid}&Platform=Android"
        }
        findViewById<WebView>(R.id.web_view).loadUrl(s)

        // The page's script reaches this object as control. Its calls arrive off the main thread,
        // so setTitle switches to the UI thread before it touches the TopBar.
        findViewById<WebView>(R.id.web_view).addJavascriptInterface(JsCommonInteraction(this, object : JsCommonInteraction.H5CallBack {
        override fun setTitle(title: String) {
            runOnUiThread { findViewById<TopBar>(R.id.top_bar).setTitle(title) }
        }
        }), "control")
    }
}
