/*
 * Declares the MVP contract for phone-number login: the Presenter requests an SMS code and logs
 * in, reporting success through the two View callbacks.
 */
package com.calmetra.book.base.contract

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView

interface PhoneLoginContract {

    interface View : BaseView {

        /**
         * 短信验证码获取成功
         */
        fun getSmsCodeSuccess()

        /**
         * 登录成功
         */
        fun loginSuccess()
    }

    abstract class Presenter : BasePresenter<View>() {

        /**
         * 获取短信验证码
         */
        abstract fun getSmsCode(phoneNo: String)

        /**
         * 登录
         */
        abstract fun login(phoneNo: String, smsCode: String)
    }
}
