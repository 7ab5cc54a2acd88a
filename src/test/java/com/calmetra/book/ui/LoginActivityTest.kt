/*
 * Drives LoginActivity through its UI: type the phone number, request a code, wait for the success
 * toast, type a code and tap login. A correct code finishes the screen and leaves the token,
 * student guid, user info and VIP info both in RuntimePool and in SharedPreUtils. A wrong code
 * shows the server's message, keeps the screen open and stores no token.
 */
package com.calmetra.book.ui

import android.widget.EditText
import android.widget.TextView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.model.bean.user.UserVipBean
import com.calmetra.book.util.SharedPreUtils
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val phone = "13912345678"
    /**
     * A getter, so each read returns the store instance set up for the current test.
     */
    private val prefs get() = SharedPreUtils.getInstance()

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    }

    /** Types the phone, asks for a code, types [code] (the one the server sent if null) and taps login. */
    private fun logIn(code: String?): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_phone).setText(phone)
        activity.findViewById<TextView>(R.id.tv_get_code).performClick()
        // The code only exists on the server once the request has succeeded, so the test waits for
        // that toast before reading it.
        TestState.waitUntil { ShadowToast.getTextOfLatestToast() == "获取验证码成功" }
        // A null code takes the one TestServer sent to this phone.
        activity.findViewById<EditText>(R.id.et_code).setText(code ?: TestServer.smsCode(phone))
        activity.findViewById<TextView>(R.id.tv_login).performClick()
        return activity
    }

    @Test
    fun theSmsCodeLogsInAndKeepsTokenStudentAndVipInfo() {
        val activity = logIn(null)
        // Finishing is the sign that login went through; the checks below run after that.
        TestState.waitUntil { activity.isFinishing }

        val pool = RuntimePool.getInstance()
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertEquals(pool.accessToken, prefs.getValue("accessToken", ""))
        assertEquals(pool.studentGuid, prefs.getValue("studentGuid", ""))
        assertEquals(phone, pool.userBasicInfo!!.phoneNo)
        // VIP info is saved as JSON, so it is parsed back before being compared with the pool's
        // copy.
        val vip = Gson().fromJson(prefs.getValue("userVipInfo", ""), UserVipBean::class.java)
        assertEquals(pool.userVipInfo, vip)
    }

    @Test
    fun aWrongCodeShowsTheServersMessageAndStoresNothing() {
        // "12345" stands for a code that the server is expected to reject.
        val activity = logIn("12345")
        // Waits until the toast changes from the code-request message to the login reply.
        TestState.waitUntil { ShadowToast.getTextOfLatestToast() != "获取验证码成功" }

        assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // A failed login leaves no token, either in memory or in preferences.
        assertNull(RuntimePool.getInstance().accessToken)
        assertEquals("", prefs.getValue("accessToken", ""))
    }
}
