/*
 * Tests the reading plan screens against the rows in TestServer's store. PlanIntroActivity shows a
 * plan, enrols the student, turns away non-members from VIP plans and sends logged-out users to
 * log in. MinePlanActivity lists joined plans, opens them, switches push reminders and pages
 * through a long list. PlanDetailActivity shows weeks, day rows, task rows, locks and
 * certificates. The helpers log in, open screens, read enrolments from the store and walk the
 * nested lists of a week page down to a task row. Checks compare what is on screen and what was
 * started with the store's rows.
 */
package com.calmetra.book.ui.discover

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.model.bean.CreateStudentReadPlan
import com.calmetra.book.model.bean.GetUserBasicInfo
import com.calmetra.book.model.bean.common.PlanItemStateChange
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.DiscoverApi
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.ui.discover.activity.PlanDetailActivity
import com.calmetra.book.ui.discover.activity.PlanIntroActivity
import com.calmetra.book.ui.discover.fragment.PlanIntroduceFragment
import com.calmetra.book.ui.discover.fragment.PlanWeekFragment
import com.calmetra.book.ui.mine.activity.MinePlanActivity
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.DialogPlanApply
import com.calmetra.book.widget.PhotoDetailDialog
import com.calmetra.book.widget.TopBar
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Reading plans: the intro and joining, my plans with their push switch, and a plan's weeks, days and certificates. */
@RunWith(RobolectricTestRunner::class)
class ReadingPlanTest {
    /**
     * Plan ids present in the store: the first plan is open to anyone, and the second is shown
     * with the VIP tip and refuses non-members.
     */
    private val free = "EA6B29D6-516C-5AC2-877A-69CAFEE0E9F1"
    private val vipOnly = "86BBF136-0D31-5635-ABD0-D48D50FEBC69"

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        // Clearing saved data means no earlier login carries over, and the VIP test depends on
        // starting logged out.
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    }

    /**
     * Logs in on the server, then fetches the user's basic info with blockingFirst, so RuntimePool
     * holds it before any screen is built.
     */
    private fun login(phone: String): String {
        val guid = TestServer.login(phone)
        RuntimePool.getInstance().userBasicInfo = RetrofitClient.getService(UserApi::class.java).getUserBasicInfo(GetUserBasicInfo(guid, "")).blockingFirst().body
        return guid
    }

    private fun intro(plan: String) = Robolectric.buildActivity(PlanIntroActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PlanIntroActivity::class.java).putExtra("keyPlanId", plan)).setup().get()

    /**
     * The first planEnrollments row that matches both student and plan, or null when the student
     * has not joined; the VIP test asserts null.
     */
    private fun enrolment(guid: String, plan: String) = TestServer.store().rows("planEnrollments")
        .firstOrNull { it.get("FK_StudentGuid").asString == guid && it.get("FK_ReadPlanGuid").asString == plan }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun joiningAFreePlanEnrolsTheStudentShowsTheGroupAndOpensThePlan() {
        val guid = login("13912340601")
        val activity = intro(free)
        val apply = activity.findViewById<TextView>(R.id.tv_apply)
        // The plan name appearing is taken as the sign that the plan's data has been bound.
        TestState.waitUntil { text(activity.window.decorView, R.id.tv_plan_name) == "两周阅读习惯养成计划" }
        assertEquals("立即参加", apply.text.toString())
        assertEquals("免费", text(activity.window.decorView, R.id.tv_tip))
        assertEquals("3", text(activity.window.decorView, R.id.tv_attend))
        // single() fails when there is no introduction fragment, or more than one.
        val introduction = activity.supportFragmentManager.fragments.filterIsInstance<PlanIntroduceFragment>().single()
        // The introduction page must show the plan's DescriptionRichText exactly as stored, passed
        // in through loadDataWithBaseURL.
        assertEquals(TestServer.store().find("plans", "PK_ReadPlanGuid", free)!!.get("DescriptionRichText").asString,
            shadowOf(introduction.requireView().findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data)

        apply.performClick()
        // The join dialog appearing is the point after which the enrolment row must exist.
        TestState.waitUntil { ShadowDialog.getLatestDialog() is DialogPlanApply }
        assertNotNull(enrolment(guid, free))
        TestState.waitUntil { apply.text == "已报名，立即开始" }

        // Closing the join dialog leads to the success toast and then to the plan screen.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_close).performClick()
        TestState.waitUntil { ShadowToast.shownToastCount() == 1 }
        assertEquals("恭喜报名成功！\n即将开启读书计划~", ShadowToast.getTextOfLatestToast())
        // Moves the main looper's clock on three seconds so delayed posted work runs; the plan
        // screen must have started by then.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        val plan = shadowOf(activity).nextStartedActivity
        assertEquals(PlanDetailActivity::class.java.name, plan.component!!.className)
        assertEquals(free, plan.getStringExtra("keyPlanId"))
    }

    @Test
    fun aVipPlanTakesOnlyMembersAndJoiningNeedsALogin() {
        // Not logged in, so tapping join must open LoginActivity and enrol no one.
        val loggedOut = intro(vipOnly)
        TestState.waitUntil { text(loggedOut.window.decorView, R.id.tv_tip) == "VIP" }
        loggedOut.findViewById<View>(R.id.tv_apply).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(loggedOut).nextStartedActivity.component!!.className)

        // This account is logged in but not a member: joining shows the members-only toast and
        // leaves no enrolment row.
        val guid = login("13912340602")
        val activity = intro(vipOnly)
        TestState.waitUntil { text(activity.window.decorView, R.id.tv_tip) == "VIP" }
        activity.findViewById<View>(R.id.tv_apply).performClick()
        TestState.waitUntil { ShadowToast.showedToast("该计划仅限会员参加") }
        assertNull(enrolment(guid, vipOnly))
    }

    @Test
    fun myPlansListTheJoinedPlanOpenItAndSwitchTheirReminders() {
        // This account has already joined the free plan in the store, and that plan shows three
        // attendees.
        val guid = login("13900000000")
        val activity = Robolectric.buildActivity(MinePlanActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_plan)
        // Waits until the first row is bound.
        TestState.waitUntil { list.findViewById<TextView>(R.id.tv_title) != null }
        assertEquals("两周阅读习惯养成计划", text(list, R.id.tv_title))
        assertEquals("已有3人参加", text(list, R.id.tv_attend))
        list.getChildAt(0).performClick()
        val plan = shadowOf(activity).nextStartedActivity
        assertEquals(PlanDetailActivity::class.java.name, plan.component!!.className)
        assertEquals(free, plan.getStringExtra("keyPlanId"))

        val switch = activity.findViewById<ImageView>(R.id.iv_switch)
        // The IsOpen value of this student's planPush row, or null while no such row exists.
        fun push() = TestServer.store().find("planPush", "FK_StudentGuid", guid)?.get("IsOpen")?.asInt
        // Each click flips both the switch image and the stored value; the first click turns it
        // on, so it begins off.
        switch.performClick()
        TestState.waitUntil { shadowOf(switch.drawable).createdFromResId == R.mipmap.switch_on }
        assertEquals(1, push())
        switch.performClick()
        TestState.waitUntil { shadowOf(switch.drawable).createdFromResId == R.mipmap.switch_off }
        assertEquals(0, push())
    }

    @Test
    fun myPlansLoadTheirNextPageAtTheEndOfTheList() {
        // A fresh account, so the list holds only the plans joined below.
        val guid = login("13912340603")
        val plans = TestServer.store().arr("plans")
        val template = TestServer.store().find("plans", "PK_ReadPlanGuid", free)!!
        // Eleven copies of the free plan, each with its own id and name, joined in order from 1 to
        // 11. That is more than the ten rows the first wait asks for.
        for (n in 1..11) {
            // deepCopy leaves the template row in the store unchanged.
            plans.add(template.deepCopy().apply { addProperty("PK_ReadPlanGuid", "PLAN-$n"); addProperty("ReadPlanName", "计划$n") })
            // Joins through the real API service, blocking until the server answers.
            RetrofitClient.getService(DiscoverApi::class.java).createStudentReadPlan(CreateStudentReadPlan("PLAN-$n", guid)).blockingFirst()
        }
        val activity = Robolectric.buildActivity(MinePlanActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_plan)
        TestState.waitUntil { list.adapter!!.itemCount >= 10 }
        // scrolled to the end, the list asks for the next page: the plan joined first
        TestState.waitUntil {
            // Each pass scrolls to the current last row, so rows appended by a newly loaded page
            // are reached as well. The wait ends once a bound row shows the first plan's name.
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text == "计划1" }
        }
    }

    /**
     * Logs in the account that has joined the free plan and opens that plan's detail screen.
     */
    private fun planDetail(): PlanDetailActivity {
        login("13900000000")
        return Robolectric.buildActivity(PlanDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PlanDetailActivity::class.java).putExtra("keyPlanId", free)).setup().get()
    }

    /** The day rows of the week page, and the task rows of each day by their names. */
    private fun week(activity: PlanDetailActivity, index: Int): RecyclerView {
        // Selecting the page makes the pager attach that week's fragment.
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = index
        TestState.waitUntil { true }
        // Takes the index-th PlanWeekFragment in the manager's list as that week's page.
        val page = activity.supportFragmentManager.fragments.filterIsInstance<PlanWeekFragment>()[index]
        return page.requireView().findViewById(R.id.rv_list)
    }

    /** The row of the day (after the week's header), scrolled to as the user does. */
    private fun day(days: RecyclerView, day: Int): View {
        // Adapter position is the day plus one; for example, day 2 is position 3.
        days.scrollToPosition(day + 1)
        TestState.waitUntil { days.findViewHolderForAdapterPosition(day + 1) != null }
        return days.findViewHolderForAdapterPosition(day + 1)!!.itemView
    }

    private fun task(days: RecyclerView, day: Int, name: String): View {
        val tasks = day(days, day).findViewById<RecyclerView>(R.id.rv_day)
        // single() fails if no bound task row has that title, or if more than one does.
        return (0 until tasks.childCount).map { tasks.getChildAt(it) }.single { text(it, R.id.tv_title) == name }
    }

    @Test
    fun thePlanShowsItsWeeksAndOpensTheTasksOfTheDaysSoFar() {
        val activity = planDetail()
        // The pager's adapter being set is taken as the sign that the plan detail has loaded.
        TestState.waitUntil { activity.findViewById<ViewPager>(R.id.view_pager).adapter != null }
        assertEquals("已完成 ：0天", text(activity.window.decorView, R.id.tv_process))
        // with its right text the top bar stays a bar above the weeks, with the back icon
        val bar = activity.findViewById<TopBar>(R.id.top_bar)
        TestState.waitUntil { bar.rightTv.text.toString() == "加入学习群" }
        // The bar's screen y position plus its height gives its bottom edge, which must not pass
        // the top of the pager.
        val barBottom = IntArray(2).also { bar.getLocationOnScreen(it) }[1] + bar.height
        assertTrue(barBottom <= IntArray(2).also { activity.findViewById<View>(R.id.view_pager).getLocationOnScreen(it) }[1])
        assertEquals(View.VISIBLE, bar.findViewById<View>(R.id.iv_left).visibility)
        // The plan has exactly two week pages, titled in order.
        assertEquals(listOf("第1周", "第2周"), (0 until 2).map { activity.findViewById<ViewPager>(R.id.view_pager).adapter!!.getPageTitle(it) })

        val first = week(activity, 0)
        assertTrue(text(day(first, 0), R.id.tv_title).endsWith(" 第1天：读一读，说一说"))
        // Tapping a watch task opens the course screen with the task's course and video ids.
        task(first, 0, "观看：Little Fox Goes Home").findViewById<View>(R.id.ll_right_btn).performClick()
        val course = shadowOf(activity).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, course.component!!.className)
        assertEquals("3367F590-C10B-5211-A4B8-B0D691C4D785", course.getStringExtra("keyCourseID"))
        assertEquals("D0D11FBE-9543-53F0-B44C-73827F0B55BC", course.getStringExtra("keyVideoId"))

        // a task reported done (the exercise page passed) shows as done
        val passed = course.getSerializableExtra("keyPlanStatusChange") as PlanItemStateChange
        EventBus.getDefault().post(passed)
        TestState.waitUntil { text(task(first, 0, "观看：Little Fox Goes Home"), R.id.tv_right_text) == "已完成" }

        val second = week(activity, 1)
        // The day's report task refuses to open while that day's other tasks are still not done.
        task(second, 1, "学习报告").findViewById<View>(R.id.ll_right_btn).performClick()
        assertEquals("请完成当天所有任务", ShadowToast.getTextOfLatestToast())
        // A day not yet reached shows its lock tip, and tapping its tasks gives the
        // not-yet-unlocked toast.
        assertEquals(View.VISIBLE, day(second, 2).findViewById<View>(R.id.ll_lock_tip).visibility)
        task(second, 2, "课后练习").findViewById<View>(R.id.ll_right_btn).performClick()
        assertEquals("计划任务未到解锁时间", ShadowToast.getTextOfLatestToast())

        // The bar's back icon closes the screen.
        bar.findViewById<View>(R.id.iv_left).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun beforeEveryTaskIsDoneThePlanGivesItsAttendanceCertificateAndTheWeekNone() {
        val activity = planDetail()
        TestState.waitUntil { activity.findViewById<ViewPager>(R.id.view_pager).adapter != null }
        // The plan-wide certificate opens as a photo dialog holding an image, even though tasks
        // are unfinished.
        activity.findViewById<View>(R.id.ll_plan_certification).performClick()
        TestState.waitUntil { ShadowDialog.getLatestDialog() is PhotoDetailDialog }
        assertNotNull((ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.photo_iv)).drawable)

        // Child 0 of the week list is the header row that holds the week certificate button; with
        // tasks unfinished it only shows a toast.
        week(activity, 0).getChildAt(0).findViewById<View>(R.id.ll_go_certification).performClick()
        assertEquals("完成本周所有任务后才能领取哦", ShadowToast.getTextOfLatestToast())
    }
}
