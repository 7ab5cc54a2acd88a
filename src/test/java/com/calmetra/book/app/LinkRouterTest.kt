/*
 * Each test builds an AdvertisementBean from a redirect type, a URL and a parameter and hands it
 * to linkRouter with a bare Activity as the starting context. It then reads the intent that
 * linkRouter started from the shadow application, or null when nothing was started. Type "1" is
 * checked as a browser link. Under type "2", redirectUrl picks the screen and redirectParameter
 * carries the id extra, both with and without an access token in RuntimePool.
 */
package com.calmetra.book.app

import android.app.Activity
import android.content.Intent
import com.calmetra.book.TestState
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.common.activity.IntroLoginVipActivity
import com.calmetra.book.ui.common.activity.ProductActivity
import com.calmetra.book.ui.common.activity.ReadDayActivity
import com.calmetra.book.ui.common.activity.RedReadActivity
import com.calmetra.book.ui.course.activity.CourseAlbumActivity
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.ui.course.activity.CourseDubIntroActivity
import com.calmetra.book.ui.discover.activity.DiscoverDetailActivity
import com.calmetra.book.ui.discover.activity.PlanIntroActivity
import com.calmetra.book.ui.mine.activity.VipServiceActivity
import com.calmetra.book.ui.task.activity.TaskActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** linkRouter: where an ad, a banner or a push takes the user. */
@RunWith(RobolectricTestRunner::class)
class LinkRouterTest {
    /**
     * An empty Activity, built and taken through setup before each test, that linkRouter starts
     * from.
     */
    private lateinit var screen: Activity

    @Before
    fun setUp() {
        // The no-login test needs the pool to hold no access token, while
        // aLoggedInUserReachesEachTarget sets one.
        TestState.newProcess()
        screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Dropping starts made while building the screen lets route read only what linkRouter
        // itself started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
    }

    /**
     * Returns the intent started by this call, or null when linkRouter started nothing; the
     * parameter defaults to empty for targets that need no id.
     */
    private fun route(type: String, url: String, parameter: String = ""): Intent? {
        linkRouter(screen, AdvertisementBean(redirectTypeID = type, redirectUrl = url, redirectParameter = parameter))
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun typeOneOpensTheUrl() {
        // For type "1" the address travels in redirectParameter and redirectUrl stays empty.
        val intent = route("1", "", "https://example.com/page")!!
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/page", intent.dataString)
    }

    @Test
    fun withoutLoginTheVipIntroAndAPlanOpenAndTheRestAskForLogin() {
        // Without a token, URLs "5" and "8" open their screens, while "3" is sent to LoginActivity
        // instead of the course.
        assertEquals(IntroLoginVipActivity::class.java.name, route("2", "5")!!.component!!.className)
        val plan = route("2", "8", "plan-1")!!
        assertEquals(PlanIntroActivity::class.java.name, plan.component!!.className)
        assertEquals("plan-1", plan.getStringExtra("keyPlanId"))
        assertEquals(LoginActivity::class.java.name, route("2", "3", "course-1")!!.component!!.className)
    }

    @Test
    fun aLoggedInUserReachesEachTarget() {
        // A non-null access token is all this test sets to count as logged in.
        RuntimePool.getInstance().accessToken = "token"
        val targets = mapOf(
            "1" to VipServiceActivity::class.java, "2" to CourseAlbumActivity::class.java, "3" to CourseDetailActivity::class.java,
            "4" to DiscoverDetailActivity::class.java, "6" to TaskActivity::class.java, "7" to RedReadActivity::class.java,
            "9" to ReadDayActivity::class.java, "10" to CourseDubIntroActivity::class.java, "11" to ProductActivity::class.java)
        val keys = mapOf("2" to "keyCollectionId", "3" to "keyCourseID", "4" to "keyDiscoverId", "10" to "keyDubId")
        for ((url, screenClass) in targets) {
            // Each target gets its own parameter, so URL "3" sends "id-3", which must come back
            // under keyCourseID.
            val intent = route("2", url, "id-$url")!!
            // The URL is the assertion message, so a failure names the target that went wrong.
            assertEquals(url, screenClass.name, intent.component!!.className)
            // Only the four URLs listed in keys are checked for an id extra.
            keys[url]?.let { assertEquals(url, "id-$url", intent.getStringExtra(it)) }
        }
        // The default 0 would make the check fail if KeyProductType were missing.
        assertEquals(2, route("2", "11")!!.getIntExtra("KeyProductType", 0))
        // Type "3" starts no screen at all.
        assertNull(route("3", "1"))
    }
}
