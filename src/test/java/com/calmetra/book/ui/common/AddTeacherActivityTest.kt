/*
 * Checks that AddTeacherActivity shows the teacher's WeChat ID loaded from the in-process backend
 * and copies it to the clipboard. Before each test the RuntimePool is reset, the server returns to
 * its seed data and shared preferences are cleared, so no earlier test leaks state in.
 */
package com.calmetra.book.ui.common

import android.content.ClipboardManager
import android.content.Context
import android.widget.TextView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.ui.common.activity.AddTeacherActivity
import com.calmetra.book.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AddTeacherActivityTest {

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    }

    @Test
    fun theTeachersWeChatComesFromTheServerAndIsCopied() {
        val activity = Robolectric.buildActivity(AddTeacherActivity::class.java).setup().get()
        val wechat = activity.findViewById<TextView>(R.id.tv_teacher_wechat)
        // The text comes from a server answer delivered on the main looper, so the test waits for
        // the label prefix before it compares anything.
        TestState.waitUntil { wechat.text.startsWith("老师微信：") }
        val stored = TestServer.store().find("resources", "PK_ResourceGuid", "173E8797-0FD6-4176-93F4-2627BEB4F180")!!
        assertEquals("老师微信：" + stored.get("Content").asString, wechat.text.toString())

        // Tapping copy must put the bare ID, without the label prefix, on the clipboard.
        activity.findViewById<TextView>(R.id.tv_copy_wechat).performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(stored.get("Content").asString, clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
