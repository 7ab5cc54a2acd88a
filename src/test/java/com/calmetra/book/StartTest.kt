/*
 * Runs the launch flow under Robolectric against the in-process TestServer, driving the main
 * looper and waiting in real time where answers come from other threads. setUp resets the
 * RuntimePool singleton, the server's seed data, the shared preferences and the queue of started
 * activities, so each test begins like a fresh install. A test launches the launcher Intent, steps
 * the splash with runUntil until it queues another activity, and launches that Intent itself,
 * since Robolectric only records it. Expected values are read from the server's store, so they
 * follow any change to the seed data.
 */
package com.calmetra.book

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.calmetra.book.ui.common.activity.AdvActivity
import com.calmetra.book.ui.common.activity.MainActivity
import com.calmetra.book.ui.common.activity.SplashActivity
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.PrivacyPolicyDialog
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The start: from the launcher through the splash (and the open-screen ad) to the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = SharedPreUtils.getInstance()
    /**
     * Read live from the server's store; tests edit this array in place to change which ads the
     * splash is served.
     */
    private val openScreenAds get() = TestServer.store().db.getAsJsonObject("ads").getAsJsonArray("50850E4A-E3BA-408A-A9B2-C458F5F2AFF1")

    @Before
    fun setUp() {
        // TestServer.reset also starts the server if it is not running yet.
        TestState.newProcess()
        TestServer.reset()
        // After clearing, isFirstOpen reads the default its callers pass, true, so the privacy
        // dialog appears unless a test saves false.
        SharedPreUtils.getInstance(app).clearAllData()
        shadowOf(app).clearNextStartedActivities()
    }

    /**
     * setup runs create, start, resume and visible, so views exist on return; an Intent without a
     * component fails on the !!.
     */
    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** Runs the looper, its clock included (the splash goes on 500 ms after its last answer), until the condition holds. */
    private fun runUntil(condition: () -> Boolean) =
        TestState.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); condition() }

    /** Runs the splash until it starts the next screen, which is returned. */
    private fun splashToNext(splash: Activity = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)): Intent {
        // peek leaves the Intent queued so that nextStartedActivity can take it below.
        runUntil { shadowOf(app).peekNextStartedActivity() != null }
        // The splash must finish itself as it moves on.
        assertTrue(splash.isFinishing)
        return shadowOf(app).nextStartedActivity
    }

    private fun privacyDialog() = ShadowDialog.getLatestDialog() as? PrivacyPolicyDialog

    @Test
    fun aFirstRunAsksConsentThenShowsTheAdAndTheHomePageFromTheServer() {
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // The dialog appears only after the looper has run the splash's first steps.
        runUntil { privacyDialog()?.isShowing == true }
        privacyDialog()!!.findViewById<View>(R.id.tv_sure).performClick()
        // Agreeing stores false before the splash moves on.
        assertFalse(prefs.getValue("isFirstOpen", true))

        val ad = splashToNext(splash)
        assertEquals(AdvActivity::class.java.name, ad.component!!.className)
        val adv = launch(ad)
        // the countdown of the ad's IntervalTime seconds ticks in real time (java.util.Timer)
        TestState.waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        // The ad screen finishes itself when it hands over.
        assertTrue(adv.isFinishing)
        // The cast fails the test if the ad screen leads anywhere other than MainActivity.
        val main = launch(shadowOf(app).nextStartedActivity) as MainActivity
        val sections = main.findViewById<LinearLayout>(R.id.ll_course_collection)
        // Sections come from a server answer, so the test waits until at least one is added.
        TestState.waitUntil { sections.childCount > 0 }

        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        // Expected tab titles: a fixed first tab, then each Grade entry's Label in server order.
        val grades = TestServer.store().db.getAsJsonObject("dictionary").getAsJsonArray("Grade").map { it.asJsonObject.get("Label").asString }
        assertEquals(listOf("精选") + grades, (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        // the server's home albums but the trial one and those kept off the home page
        val shown = TestServer.store().rows("albums").filter { it.get("IsShowOnHomePage").asString == "1" && it.get("Section").asString != "新人试听" }
        // Compared in order, so the screen must list sections in the order the store holds the
        // rows.
        assertEquals(shown.map { it.get("Section").asString }, (0 until sections.childCount).map { sections.getChildAt(it).findViewById<TextView>(R.id.tv_collection_name).text.toString() })
    }

    @Test
    fun disagreeingClosesTheApp() {
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        runUntil { privacyDialog()?.isShowing == true }
        privacyDialog()!!.findViewById<View>(R.id.tv_cancel).performClick()

        assertTrue(splash.isFinishing)
        // Nothing is queued: disagreeing starts no screen.
        assertNull(shadowOf(app).nextStartedActivity)
        // The flag stays unset, so it still reads the default true.
        assertTrue(prefs.getValue("isFirstOpen", true))
    }

    @Test
    fun aLaterRunWithoutAnAdGoesStraightToTheMainScreen() {
        // A returning user skips the privacy dialog.
        prefs.saveValue("isFirstOpen", false)
        // Removes index 0 until the list is empty, so the server serves no open-screen ad.
        while (openScreenAds.size() > 0) openScreenAds.remove(0)

        val next = splashToNext()
        assertNull(privacyDialog())
        assertEquals(MainActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun theSplashAsksAgainEveryFiveSecondsUntilTheServerGivesTheGrades() {
        prefs.saveValue("isFirstOpen", false)
        val dictionary = TestServer.store().db.getAsJsonObject("dictionary")
        val grades = dictionary.remove("Grade")  // the server answers an empty grade list
        val splash = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val begin = SystemClock.uptimeMillis()
        // Four seconds of looper time with no next screen shows the splash waits while grades are
        // missing.
        runUntil { SystemClock.uptimeMillis() - begin >= 4_000 }
        assertNull(shadowOf(app).peekNextStartedActivity())

        // Putting back the same array lets the next attempt succeed.
        dictionary.add("Grade", grades)
        splashToNext(splash)
        // The attempt that succeeded came no sooner than five seconds after the launch.
        assertTrue(SystemClock.uptimeMillis() - begin >= 5_000)
    }

    @Test
    fun tappingTheOpenScreenAdOpensItsTargetAndCountsTheClick() {
        prefs.saveValue("isFirstOpen", false)
        // Logs in and stores user and VIP info in RuntimePool before the splash runs.
        TestServer.loginWithInfo("13900000000")
        val adv = launch(splashToNext())
        adv.findViewById<View>(R.id.iv_adv).performClick()

        // Launches the first Intent the tap queued; the next queued Intent must then be the course
        // detail screen.
        launch(shadowOf(app).nextStartedActivity)
        val target = shadowOf(app).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, target.component!!.className)
        val seedAd = openScreenAds[0].asJsonObject
        // The first seed ad's RedirectParameter must arrive as the course ID extra.
        assertEquals(seedAd.get("RedirectParameter").asString, target.getStringExtra("keyCourseID"))
        // The server counts the click asynchronously, so the test polls the stored ad until Clicks
        // reaches 1; the ?. covers the field not existing yet.
        TestState.waitUntil { seedAd.get("Clicks")?.asInt == 1 }
    }
}
