/*
 * Runs a phone-number and SMS-code login screen: the view checks input and the protocol checkbox
 * locally, then passes network work to the presenter. The presenter reports back through
 * stateLoading/stateMain, which show and hide the loading dialog, and through getSmsCodeSuccess
 * and loginSuccess. The countdown object is created by the get-code click and is only started when
 * the presenter reports that the code was sent. initEventAndData must create mLoadingDialog before
 * any presenter callback uses it.
 */
package com.calmetra.book.ui

import android.content.Intent
import android.view.View
import android.widget.Toast

import com.calmetra.book.R
import com.calmetra.book.base.BaseActivity
import com.calmetra.book.base.contract.PhoneLoginContract
import com.calmetra.book.model.bean.common.LoginSuccessEvent
import com.calmetra.book.presenter.PhoneLoginPresenter
import com.calmetra.book.ui.common.activity.PrivateProtocolActivity
import com.calmetra.book.ui.common.activity.UserProtocolActivity
import com.calmetra.book.util.AuthCodeCountDown
import com.calmetra.book.widget.SimpleTextWatcher
import com.calmetra.book.widget.LoadingDialog

import kotlinx.android.synthetic.main.activity_phone_login.*

import org.greenrobot.eventbus.EventBus

class LoginActivity :BaseActivity<PhoneLoginContract.Presenter>() , PhoneLoginContract.View {
    /**
     * Created in initEventAndData. Calling stateLoading or stateMain before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLoadingDialog : LoadingDialog
    /**
     * Stays null until the first code request. Each later request replaces it.
     */
    private var mAuthCodeDown : AuthCodeCountDown? =null
    /**
     * Begins false, but the callOnClick during setup flips it, so the screen opens with the box
     * checked.
     */
    private var isProtocolAgree = false

    override fun getLayout(): Int= R.layout.activity_phone_login

    override fun initPresenter() {
        mPresenter=PhoneLoginPresenter()
    }

    override fun stateLoading() {
        super.stateLoading()
        mLoadingDialog.show()
    }

    override fun stateMain() {
        super.stateMain()
        mLoadingDialog.dismiss()
    }

    override fun loginSuccess() {
        Toast.makeText(this,"登录成功",Toast.LENGTH_SHORT).show()
        // The event goes to any EventBus subscriber before this screen closes.
        EventBus.getDefault().post(LoginSuccessEvent())
        finish()
    }

    override fun getSmsCodeSuccess() {
        // The safe call means nothing starts if no code request has assigned a countdown.
        mAuthCodeDown?.start()
        Toast.makeText(this,"获取验证码成功",Toast.LENGTH_SHORT).show()
    }

    override fun initEventAndData() {
        mLoadingDialog = LoadingDialog(this)
        // Both buttons stay disabled until the text watchers below see input.
        tv_get_code.isEnabled=false
        tv_login.isEnabled = false
        et_phone.addTextChangedListener (object : SimpleTextWatcher(et_phone) {
            override fun onContent() {
                tv_get_code.isEnabled = true
            }

            override fun onEmpty() {
                tv_get_code.isEnabled = false
            }
        })
        et_code.addTextChangedListener(object : SimpleTextWatcher(et_code){
            override fun onContent() {
                // Login is enabled only if the phone field also has text. Clearing the phone
                // afterwards does not disable it, so the click handler checks again.
                if (et_phone.text.toString()!=""){
                    tv_login.isEnabled = true
                }
            }

            override fun onEmpty() {
                tv_login.isEnabled = false
            }

        })
        tv_get_code.setOnClickListener(object: View.OnClickListener{

            override fun onClick(v: View) {
                if (!isPhoneNumber(et_phone.text.toString())) {
                    Toast.makeText(this@LoginActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
                    return
                }
                mPresenter.getSmsCode(et_phone.text.toString())
                // The old timer is cancelled before it is replaced, so two countdowns never drive
                // tv_get_code together.
                mAuthCodeDown?.cancel()
                // the countdown is started once the code has been sent
                mAuthCodeDown = AuthCodeCountDown(60 * 1000, tv_get_code, this@LoginActivity, null)
            }
        })

        tv_login.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                if (!isPhoneNumber(et_phone.text.toString())) {
                    Toast.makeText(this@LoginActivity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show()
                    return
                }
                // The login request goes out only after agreement; otherwise a toast asks for it
                // and nothing is sent.
                if (isProtocolAgree){
                    mPresenter.login(et_phone.text.toString(),et_code.text.toString())
                }else{
                    Toast.makeText(this@LoginActivity, "请阅读并同意《用户服务协议》与《用户隐私协议》", Toast.LENGTH_SHORT).show()
                }
            }
        })

        iv_protocol_check.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // The icon and the flag always change together, so the picture matches what the
                // login check reads.
                if (isProtocolAgree){
                    iv_protocol_check.setImageDrawable(getDrawable(R.mipmap.blue_checkbox_uncheck))
                    isProtocolAgree = false
                }else{
                    iv_protocol_check.setImageDrawable(getDrawable(R.mipmap.blue_checkbox_check))
                    isProtocolAgree = true
                }
            }
        })
        // Runs the toggle once at setup: false becomes true and the checked icon is shown.
        iv_protocol_check.callOnClick()
        tv_user_protocol.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                val intent = Intent(this@LoginActivity,UserProtocolActivity::class.java)
                startActivity(intent)
            }
        })

        tv_user_private_protocol.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                val intent = Intent(this@LoginActivity,PrivateProtocolActivity::class.java)
                startActivity(intent)
            }
        })
    }

    /**
     * The whole string must be exactly 11 digits starting with 1. For example, 13800000000 passes,
     * while a 10-digit number or one with a +86 prefix fails.
     */
    private fun isPhoneNumber(phone: String) = Regex("^1\\d{10}$").matches(phone)

    override fun onDestroy() {
        // Cancelled first so the timer stops updating tv_get_code once the activity is destroyed.
        mAuthCodeDown?.cancel()
        super.onDestroy()
    }
}
