/*
 * Robolectric tests for the product screen, run against the local test server. setUp gives each
 * test fresh process state, an empty server, cleared preferences and a logged-in student whose
 * basic info is put into RuntimePool. Each test opens the screen through open with a product type,
 * taps the booking button and reads the server's auditions rows for this student. Type 1 must
 * finish the screen and start TrialGetActivity with a product document. Type 2 must keep the
 * screen open, mark a live audition on the server and in the saved user info, and show a dialog.
 */
package com.calmetra.book.ui.common

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.model.bean.GetUserBasicInfo
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.common.activity.ProductActivity
import com.calmetra.book.ui.common.activity.TrialGetActivity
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ProductActivityTest {
    /**
     * Student GUID returned by the test login; set in setUp and used to filter server rows.
     */
    private lateinit var guid: String

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        // Cleared before login so saved user info from an earlier test can't leak in; the
        // live-class test reads the saved JSON afterwards.
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
        guid = TestServer.login("13912340001")
        // Fetched synchronously with blockingFirst, so the info is in place before any screen is
        // built.
        RuntimePool.getInstance().userBasicInfo = RetrofitClient.getService(UserApi::class.java).getUserBasicInfo(GetUserBasicInfo(guid, "")).blockingFirst().body
    }

    private fun open(type: Int): ProductActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ProductActivity::class.java).putExtra("KeyProductType", type)
        val activity = Robolectric.buildActivity(ProductActivity::class.java, intent).setup().get()
        // The title is empty until the product has loaded, so waiting on it means tests act on the
        // loaded product rather than a bare layout.
        TestState.waitUntil { activity.findViewById<TextView>(R.id.tv_product_title).text.isNotEmpty() }
        return activity
    }

    /**
     * Only this student's rows count, so rows the server holds for other students are ignored.
     */
    private fun auditions() = TestServer.store().rows("auditions").filter { it.get("FK_StudentGuid").asString == guid }

    @Test
    fun theReadingCourseBooksATrialAndOpensTheTeacherPage() {
        val activity = open(1)
        assertEquals("小学系统阅读课", activity.findViewById<TextView>(R.id.tv_product_title).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_more).visibility)

        activity.findViewById<TextView>(R.id.tv_btn).performClick()
        // The booking finishes asynchronously; the screen finishing is the sign that it has
        // completed and moved on.
        TestState.waitUntil { activity.isFinishing }

        // Exactly one booking, of type 1; a second booking would make the list longer and fail
        // this check.
        assertEquals(listOf(1), auditions().map { it.get("Type").asInt })
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TrialGetActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("KeyProductDocument")!!.isNotEmpty())
    }

    @Test
    fun theLiveClassBooksATrialAndShowsTheAddTeacherDialog() {
        val activity = open(2)
        activity.findViewById<TextView>(R.id.tv_btn).performClick()
        // The dialog's description is filled in after the dialog appears, so the test waits on its
        // text rather than on the dialog alone.
        TestState.waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_desc)?.text?.isNotEmpty() == true }

        assertEquals(listOf(2), auditions().map { it.get("Type").asInt })
        assertEquals(1, TestServer.store().find("students", "PK_StudentGuid", guid)!!.get("IsHaveLiveAudition").asInt)
        // The flag must also reach the user info JSON saved in preferences, not only the server
        // row.
        assertTrue(SharedPreUtils.getInstance().getValue("userBasicInfo", "").contains("\"IsHaveLiveAudition\":1"))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
