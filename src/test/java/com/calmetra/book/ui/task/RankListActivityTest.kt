/*
 * Checks the full rank screen against the server's student rows. The check-in rank is filtered by
 * province and the reading rank by period. pick finds the open dialog by walking its view tree,
 * sets the first wheel and taps confirm. Lists are read only from the rows the RecyclerView has
 * laid out, so the tests wait for names to appear or change before asserting.
 */
package com.calmetra.book.ui.task

import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.ui.task.activity.RankListActivity
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.WrapCornerSelectView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RankListActivityTest {

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
        // A student is logged in before the screen is opened.
        TestServer.login("13912340006")
    }

    /**
     * childCount counts only the rows laid out at the moment. mapNotNull skips any row without a
     * tv_username.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount)
        .mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_username)?.text?.toString() }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** Turns the first wheel of the picker that is up to the named row and taps 确定. */
    private fun pick(name: String) {
        // The picker opens after the tap is handled, so this waits for it to be showing.
        TestState.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val all = views(ShadowDialog.getLatestDialog().window!!.decorView)
        val wheel = all.filterIsInstance<NumberPicker>().first()
        // Only the value is set and no change listener is fired. The confirm tap then carries the
        // choice to the screen, as the result view's text shows.
        wheel.value = wheel.displayedValues.indexOf(name)
        all.filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
    }

    @Test
    fun theCheckInRankFollowsTheProvinceFilter() {
        val activity = Robolectric.buildActivity(RankListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_check_in)
        TestState.waitUntil { names(list).isNotEmpty() }
        val students = TestServer.store().rows("students")
        val nationwide = names(list)
        // every student who has checked in, each row shown
        assertEquals(students.count { it.getAsJsonArray("CheckInDays").size() > 0 }, nationwide.size)

        activity.findViewById<View>(R.id.check_in_province).performClick()
        pick("浙江省")
        // The filtered list comes back from the server later, so the wait is for the names to
        // differ from the nationwide list.
        TestState.waitUntil { names(list) != nationwide }

        assertEquals("浙江省", activity.findViewById<WrapCornerSelectView>(R.id.check_in_province).resultView.text.toString())
        assertTrue(names(list).isNotEmpty())
        // Every name shown belongs to a student whose stored province is 浙江省.
        assertTrue(names(list).all { name -> students.any { it.get("StudentName").asString == name && it.get("ProvinceName").asString == "浙江省" } })
    }

    @Test
    fun theReadingRankFollowsThePeriodPicked() {
        val activity = Robolectric.buildActivity(RankListActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_read).performClick()
        // Tapping tv_read switches the screen to the reading rank block.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_read_rank).visibility)

        activity.findViewById<View>(R.id.read_time).performClick()
        pick("本周")
        // The chosen period appears in the selector as soon as it is confirmed, before its list
        // loads.
        assertEquals("本周", activity.findViewById<WrapCornerSelectView>(R.id.read_time).resultView.text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.rv_read)
        TestState.waitUntil { names(list).isNotEmpty() }
    }
}
