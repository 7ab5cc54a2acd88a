/*
 * Drives the plan's exercise screen and day report screen under Robolectric. It checks the URL
 * each screen loads into its WebView, then calls the page's JavaScript interface named "control"
 * directly, doing what the page's script would. setUp starts fresh test state and logs in a
 * student, and every expected URL embeds that student's id. The exercise test subscribes a
 * temporary EventBus listener to catch the PlanItemStateChange that passExam sends. The report
 * test shows that sharing does nothing until the page has sent its details.
 */
package com.calmetra.book.ui.discover

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.model.bean.common.PlanItemStateChange
import com.calmetra.book.ui.discover.activity.PlanDayReportActivity
import com.calmetra.book.ui.discover.activity.PlanExerciseActivity
import com.calmetra.book.util.JsPlanExerciseInteraction
import com.calmetra.book.util.JsPlanReportInteraction
import com.calmetra.book.util.SharedPreUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The plan's web pages: a day's exercise and the day report, with what the pages call back. */
@RunWith(RobolectricTestRunner::class)
class PlanWebPagesTest {
    /**
     * The student id from the login in setUp. The expected URLs carry it as FK_StudentGuid, so it
     * must be set before any screen is built.
     */
    private lateinit var me: String
    /**
     * Passed to the exercise screen as keyPlanStatusChange, and expected back, compared by equals,
     * as the only event after passExam.
     */
    private val item = PlanItemStateChange("W1", "T1", "I1")

    @Before
    fun setUp() {
        TestState.newProcess()
        // Obtained ahead of the server login for its effect only; the returned instance is not
        // kept.
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication())
        TestServer.reset()
        me = TestServer.login("13912345678")
    }

    /**
     * keyQuestionSuccess chooses the page: false loads the topic to answer, true loads the topic
     * report.
     */
    private fun exercise(answered: Boolean): PlanExerciseActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PlanExerciseActivity::class.java)
            .putExtra("keyPlanQuestionId", "Q1").putExtra("keyCourseID", "C1").putExtra("keyVideoId", "V1")
            .putExtra("keyPlanStatusChange", item).putExtra("keyQuestionSuccess", answered)
        // setup() takes the activity through create, start and resume, so its WebView has already
        // been given a URL when this returns.
        return Robolectric.buildActivity(PlanExerciseActivity::class.java, intent).setup().get()
    }

    /**
     * The URL of the latest loadUrl call, as recorded by Robolectric's WebView shadow.
     */
    private val WebView.loaded get() = shadowOf(this).lastLoadedUrl

    @Test
    fun theExerciseOpensTheStudentsQuestionAndAPassMarksThePlanItem() {
        val activity = exercise(answered = false)
        val web = activity.findViewById<WebView>(R.id.web_view)
        // The URL is also the assertion message, so a failure shows what was loaded. contains()
        // leaves the host free and checks only the path and query.
        assertTrue(web.loaded, web.loaded.contains("/readplanTopic?PK_RecordCourseVideoQuestionGuid=Q1&FK_StudentGuid=$me&FK_RecordCourseGuid=C1&FK_RecordCourseVideoGuid=V1"))

        val passed = mutableListOf<PlanItemStateChange>()
        // EventBus finds onEvent through its @Subscribe annotation. Registering only around
        // passExam keeps other posts out of the list.
        val plan = object {
            @Subscribe
            fun onEvent(event: PlanItemStateChange) {
                passed.add(event)
            }
        }
        EventBus.getDefault().register(plan)
        // The object the activity added to the WebView under "control".
        val page = shadowOf(web).getJavascriptInterface("control") as JsPlanExerciseInteraction
        page.passExam()
        EventBus.getDefault().unregister(plan)
        // Exactly one event, equal to the item the screen was opened with.
        assertEquals(listOf(item), passed)

        page.goBack()
        assertTrue(activity.isFinishing)

        // The report URL carries only the question and student ids, with no course or video.
        val report = exercise(answered = true).findViewById<WebView>(R.id.web_view)
        assertTrue(report.loaded, report.loaded.contains("/readplanTopicReport?PK_RecordCourseVideoQuestionGuid=Q1&FK_StudentGuid=$me"))
    }

    @Test
    fun theDayReportSharesOnlyOnceThePageHasSentItsDetails() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PlanDayReportActivity::class.java)
            .putExtra("keyPlanTaskId", "T1").putExtra("keyPlanWeekId", "W1")
        val activity = Robolectric.buildActivity(PlanDayReportActivity::class.java, intent).setup().get()
        val web = activity.findViewById<WebView>(R.id.web_view)
        // Only the query string is fixed, not the page path.
        assertTrue(web.loaded, web.loaded.contains("?PK_ReadPlanPeriodTaskGuid=T1&FK_StudentGuid=$me&PK_ReadPlanPeriodGuid=W1"))

        activity.findViewById<TextView>(R.id.iv_share).performClick()
        // The condition is already true, so this only lets whatever waitUntil runs before its
        // check take place.
        TestState.waitUntil { true }
        // No toast means the click did nothing while the page had sent no details.
        assertEquals(0, ShadowToast.shownToastCount())

        (shadowOf(web).getJavascriptInterface("control") as JsPlanReportInteraction).readplanReportShare("小明", "3", "Red Kite")
        // Now that the page has passed its three details, the same click goes on to share.
        activity.findViewById<TextView>(R.id.iv_share).performClick()
        // the share reaches the platform board; no platform is installed here, so it reports failure
        TestState.waitUntil { ShadowToast.shownToastCount() == 1 }
        // The expected text starts with a space and must match it exactly.
        assertEquals(" 分享失败", ShadowToast.getTextOfLatestToast())
    }
}
