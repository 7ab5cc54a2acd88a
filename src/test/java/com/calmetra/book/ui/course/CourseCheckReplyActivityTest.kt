/*
 * Robolectric tests for the check-in answer screen of one course, CourseCheckReplyActivity. setUp
 * logs a student in. answer opens the screen, waits for the question, types an answer, taps the
 * first photo cell, picks the photo option in the dialog and feeds back a picker result holding
 * the given path. The class subscribes itself to EventBus to collect UpdateCourseCommentEvent
 * posts. One test uses a real four-byte file and checks the stored check-in row, the uploaded
 * bytes behind its media URL and the posted event; the other uses a file that was never written
 * and checks that nothing is posted and the screen stays.
 */
package com.calmetra.book.ui.course

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.model.bean.common.UpdateCourseCommentEvent
import com.calmetra.book.ui.course.activity.CourseCheckReplyActivity
import com.calmetra.book.util.SharedPreUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CourseCheckReplyActivityTest {
    /**
     * GUID of the course whose check-in question the screen opens.
     */
    private val fox = "3367F590-C10B-5211-A4B8-B0D691C4D785"
    private lateinit var me: String
    /**
     * Events received by onEvent while the test object is registered; only the upload test
     * registers it.
     */
    private val posted = mutableListOf<UpdateCourseCommentEvent>()

    /**
     * EventBus calls this for each UpdateCourseCommentEvent posted while the test object is
     * registered.
     */
    @Subscribe
    fun onEvent(event: UpdateCourseCommentEvent) {
        posted.add(event)
    }

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
        me = TestServer.login("13900000001")
    }

    /** Opens the check-in of the course, writes the answer and picks the photo from the device's pictures. */
    private fun answer(photo: String): CourseCheckReplyActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseCheckReplyActivity::class.java).putExtra("keyCourseID", fox)
        val activity = Robolectric.buildActivity(CourseCheckReplyActivity::class.java, intent).setup().get()
        // The question text comes from the server; the other views are used only once it has
        // loaded.
        TestState.waitUntil { activity.findViewById<TextView>(R.id.tv_desc).text.isNotEmpty() }
        activity.findViewById<EditText>(R.id.et_comment).setText("我最喜欢小狐狸，因为它很勇敢。")
        // With no photo chosen yet, the first cell is the one that opens the choice dialog.
        activity.findViewById<RecyclerView>(R.id.rv_photo).getChildAt(0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_choose_photo).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // Stands in for the picker's answer: one path under result_images, without running a real
        // picker.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("result_images", arrayListOf(photo)))
        return activity
    }

    @Test
    fun anAnswerWithAPhotoIsUploadedAndPostedAsTheCheckIn() {
        // A small real file, so the upload has bytes to compare afterwards.
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "answer.jpg").apply { writeBytes(byteArrayOf(9, 8, 7, 6)) }
        // Registered before the screen opens and unregistered in finally, so a failing assertion
        // doesn't leave the object subscribed for later tests.
        EventBus.getDefault().register(this)
        try {
            val activity = answer(photo.path)
            assertEquals("读完这本书，你最喜欢哪个角色？为什么？", activity.findViewById<TextView>(R.id.tv_desc).text.toString())
            // One chosen photo plus one more cell makes two items.
            assertEquals(2, activity.findViewById<RecyclerView>(R.id.rv_photo).adapter!!.itemCount)

            activity.findViewById<View>(R.id.tv_publish).performClick()
            TestState.waitUntil { activity.isFinishing }
            assertEquals("发布成功", ShadowToast.getTextOfLatestToast())
            val stored = TestServer.store().rows("courseComments").last()
            // asString turns the numeric fields into text, so MediaTypeID and IsClock of 1 compare
            // as "1".
            assertEquals(listOf(me, fox, "1", "1"), listOf("FK_StudentGuid", "FK_RecordCourseGuid", "MediaTypeID", "IsClock").map { stored.get(it).asString })
            val url = stored.getAsJsonArray("MediaParam").single().asString
            // The stored URL must serve back exactly the file's bytes, proving the photo itself
            // was uploaded.
            assertArrayEquals(photo.readBytes(), URL(url).readBytes())
            // the course page puts the answer at the top of its comments
            assertEquals(listOf(url), posted.single().photoList)
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }

    @Test
    fun aPhotoThatCannotBeUploadedLeavesTheAnswerUnpostedAndSaysSo() {
        // This file is never written, so reading it for the upload fails.
        val activity = answer(File(RuntimeEnvironment.getApplication().cacheDir, "gone.jpg").path)
        activity.findViewById<View>(R.id.tv_publish).performClick()

        // Waits for the failure toast rather than for the screen to finish.
        TestState.waitUntil { ShadowToast.getTextOfLatestToast() == "发布失败，请再次尝试" }
        assertFalse(activity.isFinishing)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading_flow_view).visibility)
        // Counts only check-in rows of this student, so other comments don't affect the result.
        assertEquals(0, TestServer.store().rows("courseComments").count { it.get("FK_StudentGuid").asString == me && it.get("IsClock").asInt == 1 })
    }
}
