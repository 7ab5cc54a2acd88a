/*
 * Tests two WebView screens whose page scripts reach the app through a JavaScript interface
 * registered as "control". Each test takes the interface object from the WebView's shadow and
 * calls its methods on a separate thread, as a page script would. It then checks the activity
 * started, the URL loaded, stored preferences or the dialog shown. login puts the fetched user
 * info into RuntimePool after logging in on the test server. The loaded URLs must carry the
 * student's guid and, on the red-read page, the city parameters.
 */
package com.calmetra.book.ui.mine

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.model.bean.GetUserBasicInfo
import com.calmetra.book.model.bean.common.LoginSuccessEvent
import com.calmetra.book.model.bean.course.CourseDetailBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.common.activity.PrizeCenterActivity
import com.calmetra.book.ui.common.activity.ReadDayActivity
import com.calmetra.book.ui.common.activity.RedReadActivity
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.ui.course.activity.ReadChallengeListActivity
import com.calmetra.book.ui.mine.activity.InviteActivity
import com.calmetra.book.ui.mine.activity.VipServiceActivity
import com.calmetra.book.util.JsReadDayInteraction
import com.calmetra.book.util.JsRedReadInteraction
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.PhotoDetailDialog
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

/** The daily-reading (invite) page and the red-reading page: the student's page, and what their scripts ask of the app. */
@RunWith(RobolectricTestRunner::class)
class ReadDayRedReadTest {
    /**
     * The course guid passed to every red-read bridge call that takes a course.
     */
    private val course = "3367F590-C10B-5211-A4B8-B0D691C4D785"

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    }

    /**
     * Logs in on the test server and stores the fetched basic info in RuntimePool. Tests call it
     * before building the activity whose URL must carry the guid.
     */
    private fun login(phone: String): String {
        val guid = TestServer.login(phone)
        RuntimePool.getInstance().userBasicInfo = RetrofitClient.getService(UserApi::class.java).getUserBasicInfo(GetUserBasicInfo(guid, "")).blockingFirst().body
        return guid
    }

    /**
     * The shadow of the activity's WebView, which records the registered interfaces and the last
     * loaded URL.
     */
    private fun web(activity: Activity) = shadowOf(activity.findViewById<WebView>(R.id.web_view))

    /** The page's script calls the bridge from the WebView's own thread. */
    private fun script(call: () -> Unit) = Thread(call).apply { start(); join() }.let { TestState.waitUntil { true } }

    /**
     * Takes the next started intent and returns its class name; throws if nothing was started.
     */
    private fun opened(activity: Activity) = shadowOf(activity).nextStartedActivity.component!!.className

    @Test
    fun theReadDayPageSendsTheStudentToInviteBuyOrThePrizesAndALoggedOutOneToLogIn() {
        // Built while nobody is logged in, so goPurchase must lead to login.
        val loggedOut = Robolectric.buildActivity(ReadDayActivity::class.java).setup().get()
        script { (web(loggedOut).getJavascriptInterface("control") as JsReadDayInteraction).goPurchase() }
        assertEquals(LoginActivity::class.java.name, opened(loggedOut))

        val guid = login("13912340801")
        val activity = Robolectric.buildActivity(ReadDayActivity::class.java).setup().get()
        // The trailing & makes the guid match a whole parameter value, not the prefix of a longer
        // one.
        assertTrue(web(activity).lastLoadedUrl.contains("PK_StudentGuid=$guid&"))
        val page = web(activity).getJavascriptInterface("control") as JsReadDayInteraction
        // Each bridge call is asserted before the next one, because nextStartedActivity consumes
        // one intent per call.
        script { page.invite() }
        assertEquals(InviteActivity::class.java.name, opened(activity))
        script { page.goPurchase() }
        assertEquals(VipServiceActivity::class.java.name, opened(activity))
        script { page.gotoGiftCenter() }
        assertEquals(PrizeCenterActivity::class.java.name, opened(activity))
    }

    @Test
    fun theRedReadPageOpensChallengesCoursesAndCertificatesForTheStudentsCity() {
        val guid = login("13900000000")
        val screen = Robolectric.buildActivity(RedReadActivity::class.java).setup()
        val activity = screen.get()
        val page = web(activity).getJavascriptInterface("control") as JsRedReadInteraction
        // Before any city is set, the URL carries the guid with no city values.
        assertTrue(web(activity).lastLoadedUrl.contains("PK_StudentGuid=$guid&PK_CityGuid=&CityName=&"))
        // setCity stores the name under locationCityName. The code is checked later, in the
        // reloaded URL.
        script { page.setCity("440100", "广州市") }
        assertEquals("广州市", SharedPreUtils.getInstance().getValue("locationCityName", ""))

        script { page.goReadingChallenge(course) }
        // This call's activity is polled for with peekNextStartedActivity, which does not consume
        // the intent; the next line then takes it.
        TestState.waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val challenge = shadowOf(activity).nextStartedActivity
        assertEquals(ReadChallengeListActivity::class.java.name, challenge.component!!.className)
        // The extra is a serialized CourseDetailBean, not the bare id, and its recordCourseGuid
        // must be the course passed in.
        assertEquals(course, (challenge.getSerializableExtra("keyCourse") as CourseDetailBean).recordCourseGuid)

        script { page.goCourseDetail(course) }
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(course, detail.getStringExtra("keyCourseID"))
        // back from the book, the page comes again for the city it set
        screen.pause().resume()
        // After resume, the URL carries the code and name given to setCity, so the city outlives
        // the pause.
        assertTrue(web(activity).lastLoadedUrl.contains("PK_StudentGuid=$guid&PK_CityGuid=440100&CityName=广州市&"))

        script { page.goCertification(course, guid, "Little Fox Goes Home", "乐乐") }
        // The certificate appears as a PhotoDetailDialog, which is only there after a wait.
        TestState.waitUntil { ShadowDialog.getLatestDialog() is PhotoDetailDialog }

        script { page.goRanking() }
        // goRanking hides the top bar and closeRanking shows it again; both are asserted right
        // after script returns.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.top_bar).visibility)
        script { page.closeRanking() }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.top_bar).visibility)

        // Posting LoginSuccessEvent on the default EventBus must load the redread_signup path for
        // the same student.
        EventBus.getDefault().post(LoginSuccessEvent())
        assertTrue(web(activity).lastLoadedUrl.contains("/redread_signup?PK_StudentGuid=$guid&"))
    }
}
