/*
 * Robolectric tests for screens built on web pages: the prize center, the address page, the VIP
 * intro and the red-read rank page. setUp gives each test fresh process state, an empty test
 * server and cleared preferences, so a test is logged out unless it calls TestServer.login.
 * checkStudentPage reads the shadow WebView's last loaded URL for the student's GUID, then drives
 * the page's JavaScript bridge named control to show that a title set from script reaches the
 * screen. The VIP test first goes through the login screen and then relies on a posted
 * LoginSuccessEvent to move on.
 */
package com.calmetra.book.ui.common

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.model.bean.common.LoginSuccessEvent
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.common.activity.IntroLoginVipActivity
import com.calmetra.book.ui.common.activity.PrizeCenterActivity
import com.calmetra.book.ui.common.activity.ReceiveAddressActivity
import com.calmetra.book.ui.common.activity.RedReadRankActivity
import com.calmetra.book.ui.mine.activity.VipServiceActivity
import com.calmetra.book.util.JsCommonInteraction
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.RankDescDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    }

    private fun title(activity: Activity) = activity.findViewById<TextView>(R.id.tv_title).text.toString()

    /** The page names the student in its URL, and its script retitles the screen from the WebView's own thread. */
    private fun checkStudentPage(activity: Activity, guid: String) {
        val web = shadowOf(activity.findViewById<WebView>(R.id.web_view))
        // The trailing & makes sure the GUID is the whole query value and not a prefix of a longer
        // one.
        assertTrue(web.lastLoadedUrl.contains("PK_StudentGuid=$guid&"))
        val control = web.getJavascriptInterface("control") as JsCommonInteraction
        // WebView calls bridge methods on a background thread, so the call is made from a new
        // thread and joined; the title changes only once the screen has handled it on the main
        // thread, which waitUntil waits for.
        val script = Thread { control.setTitle("我的奖励") }
        script.start()
        script.join()
        TestState.waitUntil { title(activity) == "我的奖励" }
    }

    @Test
    fun thePrizeCenterAndTheAddressPageAreTheStudentsOwn() {
        val guid = TestServer.login("13912340004")
        // Both screens must load the page for the same student from a single login.
        checkStudentPage(Robolectric.buildActivity(PrizeCenterActivity::class.java).setup().get(), guid)
        checkStudentPage(Robolectric.buildActivity(ReceiveAddressActivity::class.java).setup().get(), guid)
    }

    @Test
    fun theVipIntroAsksALoggedOutUserToLogInThenOpensTheVipService() {
        val activity = Robolectric.buildActivity(IntroLoginVipActivity::class.java).setup().get()
        // While logged out, the right button leads to the login screen instead of the VIP service.
        activity.findViewById<TextView>(R.id.tv_btn_right).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        TestServer.login("13912340005")
        // After the login, this event makes the intro open VipServiceActivity and finish itself.
        EventBus.getDefault().post(LoginSuccessEvent())
        assertEquals(VipServiceActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theRedReadRankLoadsItsPageAndExplainsTheRank() {
        // The page URL arrives in the intent and must be loaded unchanged.
        val intent = Intent(RuntimeEnvironment.getApplication(), RedReadRankActivity::class.java).putExtra("keyWebUrl", "https://web.example/rank")
        val activity = Robolectric.buildActivity(RedReadRankActivity::class.java, intent).setup().get()
        assertEquals("https://web.example/rank", shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)

        activity.findViewById<TextView>(R.id.tv_right).performClick()
        // The right button must open the rank explanation as a RankDescDialog that is showing.
        assertTrue(ShadowDialog.getLatestDialog() is RankDescDialog && ShadowDialog.getLatestDialog().isShowing)
    }
}
