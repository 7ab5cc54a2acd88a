/*
 * Starts from a user who has just logged in on TestServer. Before the grade screen opens, the pool
 * already holds the full grade list and the user's basic info, both fetched directly through the
 * service interfaces. Tapping the third grade and "go into" saves the grade on the server, in the
 * pool's user info and in preferences. Pressing back without a grade clears the login.
 */
package com.calmetra.book.ui

import android.view.KeyEvent
import android.widget.TextView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.model.bean.GetDictionaryList
import com.calmetra.book.model.bean.GetUserBasicInfo
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginSelectGradeActivityTest {
    /**
     * Student guid returned by the login; it is the key of the student row checked on the server.
     */
    private lateinit var guid: String

    /** A new user just logged in, as the login flow leaves the app before it asks for the grade. */
    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
        guid = TestServer.login("13912340000")
        val pool = RuntimePool.getInstance()
        // blockingFirst waits for the reply, so the pool holds the grades before the activity is
        // built.
        pool.fullGradeList = RetrofitClient.getService(CommonApi::class.java).getFullGradeList(GetDictionaryList("Grade")).blockingFirst().body
        // User info is fetched with the guid and an empty second argument.
        pool.userBasicInfo = RetrofitClient.getService(UserApi::class.java).getUserBasicInfo(GetUserBasicInfo(guid, "")).blockingFirst().body
    }

    @Test
    fun theTappedGradeIsSavedOnTheServerAndInTheUserInfo() {
        val activity = Robolectric.buildActivity(LoginSelectGradeActivity::class.java).setup().get()
        val goInto = activity.findViewById<TextView>(R.id.tv_go_into)
        // The button stays disabled until a grade is tapped.
        assertFalse(goInto.isEnabled)

        // The third-grade view is expected to match index 2 of fullGradeList, which is the entry
        // checked below.
        activity.findViewById<TextView>(R.id.tv_grade_three).performClick()
        assertTrue(goInto.isEnabled)
        goInto.performClick()
        TestState.waitUntil { activity.isFinishing }

        // Index 2 is the third entry of the zero-based list.
        val third = RuntimePool.getInstance().fullGradeList!![2]
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        // The server's student row now holds the chosen grade's value.
        assertEquals(third.value, TestServer.store().find("students", "PK_StudentGuid", guid)!!.get("FK_GradeDictionaryValue").asString)
        assertEquals(third.label, RuntimePool.getInstance().userBasicInfo!!.gradeName)
        // A substring check: the saved user-info JSON only has to contain the grade value
        // somewhere.
        assertTrue(SharedPreUtils.getInstance().getValue("userBasicInfo", "").contains(third.value))
    }

    @Test
    fun backWithoutAGradeLogsOut() {
        // Saving the token first lets the test see the back press clear it from preferences.
        SharedPreUtils.getInstance().saveValue("accessToken", RuntimePool.getInstance().accessToken)
        val activity = Robolectric.buildActivity(LoginSelectGradeActivity::class.java).setup().get()
        // onKeyDown is called directly with a back key-down event.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

        assertNull(RuntimePool.getInstance().accessToken)
        assertNull(RuntimePool.getInstance().studentGuid)
        assertEquals("", SharedPreUtils.getInstance().getValue("accessToken", ""))
    }
}
