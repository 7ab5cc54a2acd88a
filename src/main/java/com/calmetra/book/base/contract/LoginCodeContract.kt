/*
 * Declares the MVP contract for the SMS-code login screen: the Presenter, bound to its View
 * through BasePresenter, declares the code request, login and token login calls and reports back
 * through the View callbacks.
 */
package com.calmetra.book.base.contract

import com.calmetra.book.base.BasePresenter
import com.calmetra.book.base.BaseView

interface LoginCodeContract {

    interface View : BaseView {

        fun getSmsCodeSuccess()

        fun loginSuccess()

        fun goSelectGrade()
    }

    abstract class Presenter : BasePresenter<View>() {

        /**
         * 检验短信验证码  并获取短信验证码
         */
        abstract fun getSmsCodeWithCheck(phoneNo: String, validCode: String)

        /**
         * 登录
         */
        abstract fun login(phoneNo: String, smsCode: String)



        /**
         * token 登录 获取用户信息
         */
        abstract fun tokenLogin(token : String)
    }
}
