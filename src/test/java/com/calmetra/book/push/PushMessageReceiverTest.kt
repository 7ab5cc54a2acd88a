/*
 * Simulates a tap on a push notification by broadcasting JPush's notification-opened action with a
 * JSON extras string. The test then follows the screens it starts. When ActivityManager reports a
 * task based on MainActivity, the course screen starts at once and the tap is recorded on
 * TestServer. Otherwise SplashActivity receives the push as an AdvertisementBean and starts
 * AdvActivity; skipping the ad leads on to the course screen. The launch helper builds whichever
 * activity an intent names, so the test can walk that chain step by step.
 */
package com.calmetra.book.push

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import cn.jpush.android.api.JPushInterface
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.loginWithInfo
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.ui.common.activity.AdvActivity
import com.calmetra.book.ui.common.activity.MainActivity
import com.calmetra.book.ui.common.activity.SplashActivity
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A tapped push notification opens its screen: at once while the app runs, else through the splash. */
@RunWith(RobolectricTestRunner::class)
class PushMessageReceiverTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The course id sent in the push, expected back as keyCourseID on the course screen.
     */
    private val course = "3367F590-C10B-5211-A4B8-B0D691C4D785"

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(app).clearAllData()
        // A logged-in user with profile info, so the course screen can open without a login
        // prompt.
        TestServer.loginWithInfo("13900000000")
        shadowOf(app).clearNextStartedActivities()
    }

    private fun tap() {
        // RedirectTypeID "2" with RedirectUrl "3" routes to the course detail screen, and
        // RedirectParameter carries its id; PushID identifies the touch that gets reported.
        val extras = """{"PushID":"push-1","RedirectTypeID":"2","RedirectParameter":"$course","RedirectUrl":"3"}"""
        // setPackage keeps the broadcast inside the app's own receivers.
        app.sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.packageName).putExtra(JPushInterface.EXTRA_EXTRA, extras))
        // Running the main looper delivers the broadcast before the test reads started activities.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Builds the activity class named in the intent's component, passing the intent in and taking
     * it through setup, so the test can follow the next hop.
     */
    private fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun assertOpensTheCourse(intent: Intent) {
        assertEquals(CourseDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(course, intent.getStringExtra("keyCourseID"))
    }

    @Test
    fun whileTheAppRunsTheTapOpensTheScreenAndIsReported() {
        // the host keeps no tasks: the one the running app has
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A running task whose base activity is MainActivity is what makes the app count as
        // running here.
        shadowOf(am).setTasks(listOf(ActivityManager.RunningTaskInfo().apply { baseActivity = ComponentName(app, MainActivity::class.java) }))
        tap()

        val screen = shadowOf(app).nextStartedActivity
        assertOpensTheCourse(screen)
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as a receiver.
        assertTrue(screen.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // The report is sent in the background, so the test waits until the server has stored a
        // touch for "push-1".
        TestState.waitUntil { TestServer.store().find("pushTouches", "PK_AutomaticPushDetailGuid", "push-1") != null }
    }

    @Test
    fun whenTheAppIsNotRunningTheTapGoesThroughTheSplashAndTheAd() {
        SharedPreUtils.getInstance().saveValue("isFirstOpen", false)  // a later run: no privacy dialog
        tap()
        val splash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        // The splash carries the push itself; redirectUrl "3" is the value from the tap.
        assertEquals("3", (splash.getSerializableExtra("keyAdvBean") as AdvertisementBean).redirectUrl)

        launch(splash)
        // The splash waits on its own timers, so the looper is moved on 100 ms at a time until it
        // starts the next screen.
        TestState.waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); shadowOf(app).peekNextStartedActivity() != null }
        val ad = shadowOf(app).nextStartedActivity
        assertEquals(AdvActivity::class.java.name, ad.component!!.className)
        // Tapping tv_jump on the ad screen skips the ad.
        launch(ad).findViewById<View>(R.id.tv_jump).performClick()
        // The screen the skip leads to is launched in turn, and it is the one that opens the
        // course.
        launch(shadowOf(app).nextStartedActivity)
        assertOpensTheCourse(shadowOf(app).nextStartedActivity)
    }
}
