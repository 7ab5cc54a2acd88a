/*
 * Starts MainActivity against TestServer, with the grade lists already in RuntimePool as the
 * splash would leave them, and checks how it behaves. The tests cover tab switching and the double
 * back press to exit, recreation, and the popups shown on start: the home ad, version updates,
 * logout from another device, trial offers and VIP renewal. They also cover the gift dot, the
 * forced grade choice and the GoGradeTab event. Most popups appear after asynchronous server
 * replies, so tests poll with waitForDialog. Where the recorded-trial dialog's animation can show,
 * the tests pause frames with holdFrames and step the clock with waitWithFrames.
 */
package com.calmetra.book.ui.common

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.loginWithInfo
import com.calmetra.book.model.bean.GetDictionaryList
import com.calmetra.book.model.bean.common.GoGradeTab
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.LoginSelectGradeActivity
import com.calmetra.book.ui.common.activity.MainActivity
import com.calmetra.book.ui.common.activity.ProductActivity
import com.calmetra.book.ui.home.fragment.HomeFragment
import com.calmetra.book.ui.mine.activity.VipServiceActivity
import com.calmetra.book.ui.mine.fragment.MineFragment
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.AdvDialog
import com.calmetra.book.widget.CommonYesNoDialog
import com.calmetra.book.widget.LiveTrialDialog
import com.calmetra.book.widget.RecordTrialDialog
import com.calmetra.book.widget.VersionCheckDialog
import com.calmetra.book.widget.VipLastDayDialog
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Getters, so each use gets the current application and store instead of one captured before
     * setUp.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = SharedPreUtils.getInstance()

    /** The app as the splash leaves it: the grade lists from the server. */
    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(app).clearAllData()
        shadowOf(app).clearNextStartedActivities()
        // Resetting the shown-dialog list keeps dialogs from an earlier test from satisfying
        // waitForDialog.
        ShadowDialog.reset()
        val common = RetrofitClient.getService(CommonApi::class.java)
        // gradeList and fullGradeList come from two different endpoints for the same "Grade"
        // dictionary.
        RuntimePool.getInstance().gradeList = common.getDictionaryList(GetDictionaryList("Grade")).blockingFirst().body
        RuntimePool.getInstance().fullGradeList = common.getFullGradeList(GetDictionaryList("Grade")).blockingFirst().body
    }

    /**
     * setup takes the activity through create, start and resume, and the controller is returned so
     * tests can pause and resume it later.
     */
    private fun start(): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * Polls until a dialog of type T is showing, then returns the most recently shown one; reified
     * is needed for the is-T checks.
     */
    private inline fun <reified T : Dialog> waitForDialog(): T {
        TestState.waitUntil { ShadowDialog.getShownDialogs().any { it is T && it.isShowing } }
        return ShadowDialog.getShownDialogs().last { it is T } as T
    }

    /**
     * Robolectric's frames move its clock on, so the recorded-trial dialog's endless button pulse
     * would keep the looper busy for ever: where that dialog shows, frames wait for the clock,
     * which waitWithFrames moves on by a frame each turn.
     */
    private fun holdFrames() = ShadowChoreographer.setPaused(true)

    /**
     * 17 ms is about one frame at 60 frames a second (1000 / 60 ≈ 16.7).
     */
    private fun waitWithFrames(condition: () -> Boolean) =
        TestState.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17)); condition() }

    /**
     * Pops the next started intent, so each call consumes one start.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Sends both halves of a key press through dispatchKeyEvent, as a real back press does.
     */
    private fun back(main: MainActivity) {
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun theTabsSwitchPagesAndBackTwiceExits() {
        val main = start().get()
        // single fails if the manager holds zero or several home pages.
        val home = main.supportFragmentManager.fragments.single { it is HomeFragment }
        val mine = main.supportFragmentManager.fragments.single { it is MineFragment }
        assertTrue(!home.isHidden && mine.isHidden && main.findViewById<View>(R.id.main_home_page).isSelected)

        main.findViewById<View>(R.id.main_mine_page).performClick()
        // Commits the pending hide and show before the visibility checks.
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(home.isHidden && !mine.isHidden)
        assertTrue(main.findViewById<View>(R.id.main_mine_page).isSelected && !main.findViewById<View>(R.id.main_home_page).isSelected)

        back(main)
        // The first back press only shows a toast; the second, right after, finishes the activity.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"))
        assertFalse(main.isFinishing)
        back(main)
        assertTrue(main.isFinishing)
    }

    @Test
    fun aRecreatedMainScreenKeepsOnePageOfEachTab() {
        // recreate destroys the activity and rebuilds it, so restored fragments and newly added
        // ones could both be present; the counts show each tab has exactly one.
        val main = start().recreate().get()
        main.supportFragmentManager.executePendingTransactions()
        assertEquals(1, main.supportFragmentManager.fragments.count { it is HomeFragment })
        assertEquals(1, main.supportFragmentManager.fragments.count { it is MineFragment })
    }

    @Test
    fun theHomeAdPopsUpOnceInItsIntervalAndATapOpensItsTarget() {
        TestServer.loginWithInfo("13900000000")
        // The stored ad under that GUID, kept as a live JsonObject whose Clicks field the test
        // polls below.
        val ad = TestServer.store().db.getAsJsonObject("ads").getAsJsonArray("657747C1-7027-4A5E-9E5E-291A1275F9AE")[0].asJsonObject
        // Taken before start, so the gap to noMainAdvTime is close to the ad's interval.
        val before = System.currentTimeMillis()
        start()
        val dialog = waitForDialog<AdvDialog>()
        // noMainAdvTime is in milliseconds; for example, a 24-hour interval puts it 86,400,000 ms
        // after start, which divides down to 24.0; the 0.01 tolerance allows 36 seconds.
        val hours = (prefs.getValue("noMainAdvTime", 0L) - before) / 3_600_000.0
        assertEquals(ad.get("IntervalTime").asDouble, hours, 0.01)

        dialog.findViewById<View>(R.id.iv_adv).performClick()
        // The tap closes the dialog and routes to the ad's target, here VipServiceActivity.
        assertFalse(dialog.isShowing)
        assertEquals(VipServiceActivity::class.java.name, nextStarted().component!!.className)
        // The click is counted on the server in the background, so the test waits for Clicks to
        // reach 1.
        TestState.waitUntil { ad.get("Clicks")?.asInt == 1 }

        // a later start within the interval asks for no ad
        val main = start().get()
        val sections = main.findViewById<LinearLayout>(R.id.ll_course_collection)
        // Waiting for the home sections to load gives a second ad time to appear if one were
        // requested.
        TestState.waitUntil { sections.childCount > 0 }
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is AdvDialog })
    }

    /**
     * Adds an Android version row with the given version and force flag; ShowDialog 1 is set on
     * every row.
     */
    private fun putVersion(version: String, force: Int) = TestServer.store().arr("versions").add(JsonObject().apply {
        addProperty("PlatformName", "Android"); addProperty("Version", version); addProperty("IsForce", force)
        addProperty("ShowDialog", 1); addProperty("UpdateContent", "新功能")
    })

    @Test
    fun aNewerVersionAsksForTheUpdateAndAForcedOneCannotBeClosed() {
        // 3.0.5, not forced, is expected to be newer than the installed app and yields the
        // closable dialog.
        putVersion("3.0.5", 0)
        start()
        val optional = waitForDialog<VersionCheckDialog>()
        assertEquals("V3.0.5", optional.findViewById<TextView>(R.id.tv_version).text.toString())
        // The close button hides a non-forced dialog.
        optional.findViewById<View>(R.id.iv_close).performClick()
        assertFalse(optional.isShowing)

        // a forced one among the newer versions makes the newest forced
        putVersion("3.1", 0)
        putVersion("3.0.5", 1)
        putVersion("3.2", 0)
        // The reset stops waitForDialog from returning the dialog that was just closed.
        ShadowDialog.reset()
        val main = start().get()
        val forced = waitForDialog<VersionCheckDialog>()
        assertEquals("V3.2", forced.findViewById<TextView>(R.id.tv_version).text.toString())
        assertEquals(View.GONE, forced.findViewById<View>(R.id.iv_close).visibility)
        assertFalse(shadowOf(forced).isCancelable)
        forced.findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming a forced update opens a VIEW intent and finishes the main screen.
        assertEquals(Intent.ACTION_VIEW, nextStarted().action)
        assertTrue(main.isFinishing)
    }

    @Test
    fun aLoginOnAnotherDeviceLogsThisOneOut() {
        val phone = "13900000000"
        TestServer.loginWithInfo(phone)
        val pool = RuntimePool.getInstance()
        // Keeps the first session's tokens before a second login takes over.
        val (access, refresh) = pool.accessToken to pool.refreshToken
        // After the second login the kept tokens belong to the older session; putting them back in
        // the pool and preferences makes this device the one logged in elsewhere.
        TestServer.login(phone)
        pool.accessToken = access
        pool.refreshToken = refresh
        prefs.saveValue("accessToken", access)

        start()
        val dialog = waitForDialog<CommonYesNoDialog>()
        assertEquals("当前登录账号正在其他设备登录，本机已被强行离线。", dialog.findViewById<TextView>(R.id.tv_desc).text.toString())
        // The logout has already cleared the pool and preferences before the dialog is confirmed.
        assertNull(pool.accessToken)
        assertNull(pool.userBasicInfo)
        assertEquals("", prefs.getValue("accessToken", ""))
        // Clearing earlier starts ensures nextStarted returns the one caused by tv_sure.
        shadowOf(app).clearNextStartedActivities()
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun anUnclaimedGiftShowsADotOnTheMineTab() {
        TestServer.loginWithInfo("13800000000")
        // Frames are paused before start, and the dot is awaited with waitWithFrames, as in the
        // trial test.
        holdFrames()
        val main = start().get()
        val dot = main.findViewById<View>(R.id.main_mine_page).findViewById<View>(R.id.view_dot)
        waitWithFrames { dot.visibility == View.VISIBLE }
        // The prize dot is checked as well as the dot on the Mine tab.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_prize_dot).visibility)
    }

    @Test
    fun aLowerGradeIsOfferedTheRecordedTrialOncePerLoginAndAHigherOneTheLiveTrial() {
        TestServer.loginWithInfo("13900000001")  // second grade, no VIP
        holdFrames()
        val controller = start()
        val record = waitForDialog<RecordTrialDialog>()
        record.findViewById<View>(R.id.tv_add_record).performClick()
        val product = nextStarted()
        assertEquals(ProductActivity::class.java.name, product.component!!.className)
        // Product type 1 is expected for the recorded trial; the VIP intro uses 2.
        assertEquals(1, product.getIntExtra("KeyProductType", 0))
        // Pausing and resuming leaves the count at one, so the offer is not repeated within the
        // same login.
        controller.pause().resume()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is RecordTrialDialog })

        // A second login, as a fifth-grade user, changes the offer to the live trial.
        TestServer.loginWithInfo("13900000004")  // fifth grade, no live trial yet
        start()
        waitForDialog<LiveTrialDialog>()
    }

    @Test
    fun aVipWithTwoDaysLeftIsAskedToRenew() {
        // The expiry date is set on the stored student before login, so the login picks it up.
        TestServer.store().find("students", "PhoneNo", "13900000000")!!.addProperty("VipUntil", LocalDate.now().plusDays(2).toString())
        TestServer.loginWithInfo("13900000000")
        start()
        val dialog = waitForDialog<VipLastDayDialog>()
        // Two days ahead of today is shown as 2 in the message.
        assertEquals("您的会员还有2天到期", dialog.findViewById<TextView>(R.id.tv_day).text.toString())
        dialog.findViewById<View>(R.id.tv_renew).performClick()
        assertEquals(VipServiceActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun aUserWithoutAGradeMustChooseOneOnEachReturn() {
        // This student has no grade, so every resume sends the user to choose one.
        TestServer.loginWithInfo("13912340011")
        val controller = start()
        assertEquals(LoginSelectGradeActivity::class.java.name, nextStarted().component!!.className)
        // A second resume starts the grade screen again.
        controller.pause().resume()
        assertEquals(LoginSelectGradeActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun goGradeTabShowsThatGradesTabOnTheHomePage() {
        val controller = start()
        val main = controller.get()
        main.findViewById<View>(R.id.main_mine_page).performClick()
        // The event is posted while paused and is expected to take effect once the screen resumes.
        controller.pause()
        EventBus.getDefault().post(GoGradeTab("3"))
        controller.resume()
        // Running the looper lets the fragment switch and the pager update settle.
        shadowOf(Looper.getMainLooper()).idle()

        val home = main.supportFragmentManager.fragments.single { it is HomeFragment }
        assertFalse(home.isHidden)
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        // Grade value "3" lands on the page titled "三年级".
        assertEquals("三年级", pager.adapter!!.getPageTitle(pager.currentItem))
    }
}
