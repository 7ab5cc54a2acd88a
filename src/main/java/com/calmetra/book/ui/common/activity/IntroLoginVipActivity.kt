/*
 * Shows a promotional web page with two buttons and sends the user on to the VIP service page. It
 * registers with EventBus during setup and unregisters in onDestroy. While it is open, a
 * LoginSuccessEvent, such as the one posted after grade selection, opens VipServiceActivity and
 * closes this screen.
 */
package com.calmetra.book.ui.common.activity

import android.content.Intent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import com.star.tool.util.StringUtils
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.model.bean.common.LoginSuccessEvent
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.mine.activity.VipServiceActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IntroLoginVipActivity : SimpleActivity() {
    override fun getLayout(): Int {
        return R.layout.activity_intro_login_vip
    }

    override fun initEventAndData() {
        EventBus.getDefault().register(this)

        // JavaScript is enabled for the page, while mixed HTTP content is blocked.
        findViewById<WebView>(R.id.web_view).settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.web_view).loadUrl("https://student.bookapp.example/christmasLiveSharing?ADID=Live20201224&HideButton=1")

        // The left button opens LoginActivity only when no access token is stored, and closes this
        // screen in both cases.
        findViewById<TextView>(R.id.tv_btn_left).setOnClickListener {
            if(StringUtils.isEmpty(RuntimePool.getInstance().accessToken)){
                val intent = Intent(this@IntroLoginVipActivity, LoginActivity::class.java)
                startActivity(intent)
            }
            finish()
        }

        // The page switch happens in afterCheck of OnClickListenerWithLoginCheck, which wraps the
        // click.
        findViewById<TextView>(R.id.tv_btn_right).setOnClickListener(object : OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View) {
                val intent = Intent(this@IntroLoginVipActivity, VipServiceActivity::class.java)
                startActivity(intent)
                finish()
            }

        })

    }

    /**
     * 登录成功后打开会员服务页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginSuccessEvent) {
        startActivity(Intent(this, VipServiceActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
