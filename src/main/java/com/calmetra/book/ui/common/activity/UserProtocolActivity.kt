/*
 * Shows an HTML resource in a WebView under a white status bar with dark icons. On start it looks
 * up the entry with a fixed resource id in the RuntimePool resource list and loads that entry's
 * content.
 */
package com.calmetra.book.ui.common.activity

import android.view.View
import android.webkit.WebView

import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity

class UserProtocolActivity : SimpleActivity() {

    override fun getLayout(): Int = R.layout.activity_user_protocol

    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        val vie = window.decorView
        // Assigning the flag this way replaces any other system UI flags on the decor view, so
        // only the light-status-bar flag stays set.
        vie.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initEventAndData() {
        val resourceList = RuntimePool.getInstance().resourceList
        // If the list is null or has no matching id, the WebView is left empty.
        if (resourceList != null) {
            for (resourceBean in resourceList) {
                if (resourceBean.resourceId == "BBBD05CE-E801-4BBE-8C10-F9A980189029") {
                    var content = resourceBean.content
                    // Matching entries are each loaded in turn, so the last match is the one
                    // shown.
                    findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
                }
            }
        }
    }
}
