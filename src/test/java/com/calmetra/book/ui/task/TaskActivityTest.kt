/*
 * Covers the daily check-in screen against the test server. It checks the streak and star counts,
 * the check-in dialog, the login and profile gates, the reminder switch with its hour picker and
 * confirm dialog, and the rank preview. setUp puts the check-in configuration into RuntimePool
 * before any screen opens. open logs in and loads the profile into the pool when given a phone,
 * and leaves the student logged out when given null. Most checks wait, because counts and lists
 * arrive after the network answers.
 */
package com.calmetra.book.ui.task

import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.model.bean.GetClockConfig
import com.calmetra.book.model.bean.GetUserBasicInfo
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.TaskApi
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.mine.activity.UserEditActivity
import com.calmetra.book.ui.task.activity.RankListActivity
import com.calmetra.book.ui.task.activity.TaskActivity
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.CheckInDialog
import com.calmetra.book.widget.CommonTipDialog
import com.calmetra.book.widget.YesNoTipDialog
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

/** Daily check-in: the streak, the stars and the dialog; the reminder switch; the rank preview. */
@RunWith(RobolectricTestRunner::class)
class TaskActivityTest {

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
        // The server is started before the configuration is fetched from it on the next line.
        TestServer.start()
        // the start screen keeps the check-in configuration
        RuntimePool.getInstance().checkInConfigList = RetrofitClient.getService(TaskApi::class.java).getClockConfig(GetClockConfig()).blockingFirst().body
    }

    /**
     * With null, no login happens and no profile is put in the pool, which gives the logged-out
     * case.
     */
    private fun open(phone: String?): TaskActivity {
        if (phone != null) {
            val guid = TestServer.login(phone)
            RuntimePool.getInstance().userBasicInfo = RetrofitClient.getService(UserApi::class.java).getUserBasicInfo(GetUserBasicInfo(guid, "")).blockingFirst().body
        }
        return Robolectric.buildActivity(TaskActivity::class.java).setup().get()
    }

    /**
     * Reads a TextView of this screen as a plain string.
     */
    private fun TaskActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun names(list: RecyclerView) = (0 until list.childCount)
        .mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_username)?.text?.toString() }

    @Test
    fun checkingInExtendsTheStreakAndEarnsItsStars() {
        // 朵朵 checked in on the three days before today: 1 + 1 + 2 + 3 stars
        val activity = open("13900000001")
        // Waits until both the button label and the star total have loaded before checking the
        // streak.
        TestState.waitUntil { activity.text(R.id.tv_check_in) == "打卡" && activity.text(R.id.tv_star) == "7" }
        assertEquals("3", activity.text(R.id.tv_check_in_count))
        val ranks = activity.findViewById<RecyclerView>(R.id.rv_daka_rank)
        // every student who has checked in is on the preview's first page of ten, all rows shown
        val checkedIn = TestServer.store().rows("students").filter { it.getAsJsonArray("CheckInDays").size() > 0 }
        // Waits until the preview shows as many rows as there are students who have checked in.
        TestState.waitUntil { names(ranks).size == checkedIn.size }

        activity.findViewById<View>(R.id.tv_check_in).performClick()
        // The label change marks the check-in as accepted by the server.
        TestState.waitUntil { activity.text(R.id.tv_check_in) == "今日已打卡，明天再来" }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is CheckInDialog && dialog.isShowing)
        assertEquals("4", dialog.findViewById<TextView>(R.id.tv_day).text.toString())
        // The fourth day of the streak earns 4 stars, which the dialog offers to claim.
        assertEquals("+4 领取", dialog.findViewById<TextView>(R.id.center_btn).text.toString())
        assertEquals("连续打卡 4 天，好习惯正在养成！", dialog.findViewById<TextView>(R.id.desc_tv).text.toString())
        assertEquals("4", activity.text(R.id.tv_check_in_count))
        // 7 earlier stars plus 4 for today make 11.
        TestState.waitUntil { activity.text(R.id.tv_star) == "11" }
        val stored = TestServer.store().find("students", "PhoneNo", "13900000001")!!.getAsJsonArray("CheckInDays")
        // The student's stored check-in days number five after today's entry.
        assertEquals(5, stored.size())

        // checked in already: a second tap shows the streak again with no prize to claim
        dialog.findViewById<View>(R.id.ll_btn).performClick()
        activity.findViewById<View>(R.id.tv_check_in).performClick()
        // The same dialog object is shown again, now with 确定 in place of a prize.
        assertTrue(dialog.isShowing)
        assertEquals("确定", dialog.findViewById<TextView>(R.id.center_btn).text.toString())
    }

    @Test
    fun checkingInNeedsALoginAndACompleteProfile() {
        val loggedOut = open(null)
        loggedOut.findViewById<View>(R.id.tv_check_in).performClick()
        // Logged out, a tap on check-in starts the login screen instead of checking in.
        assertEquals(LoginActivity::class.java.name, shadowOf(loggedOut).nextStartedActivity.component!!.className)

        // a new student has no birthday, grade or city yet
        val activity = open("13912340501")
        activity.findViewById<View>(R.id.tv_check_in).performClick()
        val tip = ShadowDialog.getLatestDialog()
        assertTrue(tip is CommonTipDialog && tip.isShowing)
        assertEquals("完善个人信息才能体验完整功能哦", tip.findViewById<TextView>(R.id.tv_desc).text.toString())
        tip.findViewById<View>(R.id.center_btn).performClick()
        // The tip's button leads to the profile editor so the missing fields can be filled in.
        assertEquals(UserEditActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** Taps the reminder switch as the user does until it answers: it ignores taps until the reminder setting has come. */
    private fun tapSwitch(activity: TaskActivity): Dialog {
        val before = ShadowDialog.getLatestDialog()
        // The tap is repeated on each pass until a different dialog instance is the latest one.
        // The !== compares identity, so a new dialog of the same kind still counts.
        TestState.waitUntil { activity.findViewById<View>(R.id.iv_switch).performClick(); ShadowDialog.getLatestDialog() !== before }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun theReminderIsSetForThePickedHourAndTurnedOffAgain() {
        val activity = open("13800000000")
        val picker = views(tapSwitch(activity).window!!.decorView)
        // The reminder picker has exactly one wheel, of hours shown as HH:00.
        val wheel = picker.filterIsInstance<NumberPicker>().single()
        wheel.value = wheel.displayedValues.indexOf("20:00")
        picker.filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
        // The time row appears once the server has stored the reminder.
        TestState.waitUntil { activity.findViewById<View>(R.id.ll_remind_time).visibility == View.VISIBLE }
        assertEquals("20:00", activity.text(R.id.tv_time))
        // The reminder row is keyed by the student guid held in RuntimePool.
        val remind = TestServer.store().find("signReminds", "FK_StudentGuid", RuntimePool.getInstance().studentGuid)!!
        assertEquals(1 to "20:00", remind.get("IsOpen").asInt to remind.get("PushTime").asString)

        // With the reminder on, tapping the switch asks for confirmation instead of turning it off
        // at once.
        activity.findViewById<View>(R.id.iv_switch).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(confirm is YesNoTipDialog)
        assertEquals("确定关闭", confirm.findViewById<TextView>(R.id.tv_sure).text.toString())
        confirm.findViewById<View>(R.id.tv_sure).performClick()
        // The rule row shows again once the reminder is off.
        TestState.waitUntil { activity.findViewById<View>(R.id.ll_check_in_rule).visibility == View.VISIBLE }
        // The row read earlier now shows 0, so the store changed that same object in place.
        assertEquals(0, remind.get("IsOpen").asInt)
    }

    @Test
    fun withNotificationsOffTheSwitchLeadsToTheirSettings() {
        val activity = open("13800000000")
        // Notifications are switched off on the shadow NotificationManager before the switch is
        // tapped.
        shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        val tip = tapSwitch(activity)
        assertEquals("你还没有开启推送哦，请先打开通知才能开启打卡提醒", tip.findViewById<TextView>(R.id.tv_desc).text.toString())
        tip.findViewById<View>(R.id.center_btn).performClick()
        // The tip's button opens the system's notification settings page for the app.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun theRankPreviewSwitchesToTheReadingRankAndLeadsToTheFullLists() {
        val activity = open("13800000000")
        activity.findViewById<View>(R.id.tv_read).performClick()
        // Tapping tv_read hides the check-in preview and shows the reading preview in its place.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rv_daka_rank).visibility)
        val reading = activity.findViewById<RecyclerView>(R.id.rv_read_rank)
        assertEquals(View.VISIBLE, reading.visibility)
        TestState.waitUntil { names(reading).isNotEmpty() }

        activity.findViewById<View>(R.id.tv_more).performClick()
        // tv_more opens the full rank screen.
        assertEquals(RankListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
