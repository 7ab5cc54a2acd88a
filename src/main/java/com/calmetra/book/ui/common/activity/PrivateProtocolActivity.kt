/*
 * Shows the privacy terms from content already cached in RuntimePool, with a white status bar and
 * dark status icons.
 */
package com.calmetra.book.ui.common.activity

import android.view.View
import android.webkit.WebView

import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity

/**
 * Description:隐私条款
 */
class PrivateProtocolActivity : SimpleActivity() {

    override fun getLayout(): Int {
        return R.layout.layout_private_protocol
    }

    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        val window = window
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
    }

    override fun initEventAndData() {
        // If resourceList is null or has no entry with this resourceId, the WebView stays empty;
        // when several entries match, each later one replaces the earlier load.
        if (RuntimePool.getInstance().resourceList!=null){
            for (item in RuntimePool.getInstance().resourceList!!) {
                if (item.resourceId == "CA13DFAE-F23D-4C53-8561-53C678173C65") {
                    val data = item.content
                    // The content is loaded as HTML text with no base URL.
                    findViewById<WebView>(R.id.web_view)
                        .loadDataWithBaseURL(null, data, "text/html", "utf-8", null)
                }
            }
        }
    }
}
