/*
 * Exercises the Mine tab inside MainActivity. openMineTab builds the activity, clicks the tab
 * button and returns the single MineFragment's view, so tests can read its card and click its
 * entries. The member test loads RuntimePool.userBasicInfo from the real user-info service before
 * opening the tab, then waits for the VIP text. The other test checks which screen each entry
 * opens, first logged out and then after logging in on the test server. It reads each launched
 * intent through the activity's shadow.
 */
package com.calmetra.book.ui.mine

import android.view.View
import android.widget.TextView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.model.bean.GetUserBasicInfo
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.common.activity.AddTeacherActivity
import com.calmetra.book.ui.common.activity.MainActivity
import com.calmetra.book.ui.common.activity.PrizeCenterActivity
import com.calmetra.book.ui.mine.activity.InviteActivity
import com.calmetra.book.ui.mine.activity.MyCollectionActivity
import com.calmetra.book.ui.mine.activity.MyOrderActivity
import com.calmetra.book.ui.mine.activity.SettingActivity
import com.calmetra.book.ui.mine.activity.UserEditActivity
import com.calmetra.book.ui.mine.activity.VipServiceActivity
import com.calmetra.book.ui.mine.fragment.MineFragment
import com.calmetra.book.ui.task.activity.TaskActivity
import com.calmetra.book.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Mine tab of the main screen: the user card, the VIP state from the server and the entries. */
@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    }

    private fun openMineTab(): Pair<MainActivity, View> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.main_mine_page).performClick()
        // The always-true condition means this call waits on no particular state. It sits between
        // the tab click and the fragment lookup, which needs the tab switch applied.
        TestState.waitUntil { true }
        // single throws if there is no MineFragment or more than one.
        val mine = activity.supportFragmentManager.fragments.single { it is MineFragment }
        return activity to mine.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aMemberSeesTheCardAndTheVipDaysTheServerCounts() {
        val guid = TestServer.login("13900000000")
        // userBasicInfo is set before the tab opens, because the name is asserted right after
        // opening, with no wait.
        RuntimePool.getInstance().userBasicInfo = RetrofitClient.getService(UserApi::class.java).getUserBasicInfo(GetUserBasicInfo(guid, "")).blockingFirst().body
        val (_, mine) = openMineTab()

        assertEquals("乐乐", mine.text(R.id.tv_name))
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.ll_modify).visibility)
        // Only the VIP line is polled. Once it reads as a VIP member, the remaining-days text and
        // the renew button text are asserted at once; the 200 days comes from the server's data
        // for this account.
        TestState.waitUntil { mine.text(R.id.tv_line_one) == "VIP会员" }
        assertEquals("剩余有效期：200天", mine.text(R.id.tv_vip_end))
        assertEquals("立即续费", mine.text(R.id.tv_vip_service))
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.iv_vip).visibility)
    }

    @Test
    fun eachEntryOpensItsScreenAndLoggedOutTheCardAsksToLogIn() {
        val (activity, mine) = openMineTab()
        // Logged out, the name asks the user to log in, the modify row is gone, and the VIP button
        // offers to open membership.
        assertEquals("请登录", mine.text(R.id.tv_name))
        assertEquals(View.GONE, mine.findViewById<View>(R.id.ll_modify).visibility)
        assertEquals("立即开通", mine.text(R.id.tv_vip_service))

        // Local helper: clicks the view and returns the class name of the intent the click
        // started. It throws a NullPointerException if the click started nothing.
        fun opens(id: Int) = mine.findViewById<View>(id).performClick().let { shadowOf(activity).nextStartedActivity.component!!.className }
        // While logged out, the collection entry sends the user to login, while check-in, settings
        // and customer service open their screens directly.
        assertEquals(LoginActivity::class.java.name, opens(R.id.ll_my_collect))
        assertEquals(TaskActivity::class.java.name, opens(R.id.ll_check_in))
        assertEquals(SettingActivity::class.java.name, opens(R.id.ll_setting))
        assertEquals(AddTeacherActivity::class.java.name, opens(R.id.ll_customer_service))

        // Login happens only on the test server and the same fragment is reused without reopening.
        // The different results below therefore come from state read at click time.
        TestServer.login("13900000000")
        val screens = mapOf(R.id.iv_head to UserEditActivity::class, R.id.ll_to_vip to VipServiceActivity::class,
            R.id.ll_my_collect to MyCollectionActivity::class, R.id.ll_my_order to MyOrderActivity::class,
            R.id.ll_prize to PrizeCenterActivity::class, R.id.ll_my_invite to InviteActivity::class)
        // Iteration order does not matter, because each click's intent is taken and checked before
        // the next click.
        for ((id, screen) in screens) assertEquals(screen.java.name, opens(id))
    }
}
