/*
 * Shows a static about page: a white status bar with dark icons, fixed version text, and two links
 * that open the user agreement and the privacy policy screens.
 */
package com.calmetra.book.ui.mine.activity

import android.content.Intent
import android.view.View
import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.ui.common.activity.PrivateProtocolActivity
import com.calmetra.book.ui.common.activity.UserProtocolActivity
import kotlinx.android.synthetic.main.activity_about_us.*

/**
 * @Description: 关于我们界面
 *
 */
class AboutUsActivity : SimpleActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_about_us
    }

    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white),0)
        // 状态栏黑色图标
        val decorView = window.decorView
        // This flag makes the status-bar icons dark so they show on the white bar. Assigning it
        // replaces any other systemUiVisibility flags set earlier.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initEventAndData() {
        // The version text is fixed here and is not read from the package.
        tv_version.text = "版本号：V3.0.0"

        //用户协议
        tv_user_protocol.setOnClickListener {
            startActivity(Intent(this, UserProtocolActivity::class.java))
        }

        //隐私权限策略
        tv_user_private_protocol.setOnClickListener {
            startActivity(Intent(this, PrivateProtocolActivity::class.java))
        }
    }
}
