/*
 * Shows a web page whose URL comes from the "keyWebUrl" intent extra, with JavaScript enabled. The
 * top bar's left button closes the screen, and its right button opens a RankDescDialog.
 */
package com.calmetra.book.ui.common.activity

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.calmetra.book.R
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.widget.RankDescDialog
import com.calmetra.book.widget.TopBar

class RedReadRankActivity : SimpleActivity() {
    override fun getLayout(): Int = R.layout.activity_red_read_rank
    private lateinit var dialog:RankDescDialog;
    override fun initEventAndData() {
        // The dialog is created once here and shown again on each right-button click.
        dialog = RankDescDialog(this);
        findViewById<TopBar>(R.id.top_bar).
            setOnLeftAndRightClickListener(object : TopBar.OnLeftAndRightClickListener {
                override fun onRightButtonClick(v: View?) {
                    dialog.show();
                }
                override fun onLeftButtonClick(v: View?) {
                    finish();
                }
            })
        val webSettings = findViewById<WebView>(R.id.web_view).settings;
        // Unlike RedReadActivity, this screen lets an https page load http content.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW;
        webSettings.javaScriptEnabled = true
        val url = intent.getStringExtra("keyWebUrl")
        findViewById<WebView>(R.id.web_view).loadUrl(url)
    }
}
