package com.calmetra.book.ui.mine

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.ui.mine.activity.InviteActivity
import com.calmetra.book.ui.mine.activity.InviteRecordActivity
import com.calmetra.book.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Invite friends: the server's posters in a carousel, shared to WeChat, which marks the student as
 * an inviter. (Saving a poster to the gallery is not tested: MediaStore.insertImage decodes the
 * file with ImageDecoder, which Robolectric's legacy graphics cannot do.)
 */
@RunWith(RobolectricTestRunner::class)
class InviteActivityTest {

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    }

    @Test
    fun thePosterIsSharedToWeChatAndTheStudentMarkedAsSharing() {
        val guid = TestServer.login("13912340401")
        val activity = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        TestState.waitUntil { activity.findViewById<ViewPager>(R.id.vp_photo).adapter != null }
        val pager = activity.findViewById<ViewPager>(R.id.vp_photo)
        assertEquals(2, pager.adapter!!.count)
        pager.currentItem = 1
        activity.findViewById<View>(R.id.btn_share).performClick()
        val panel = activity.findViewById<View>(R.id.frame_two)
        assertEquals(View.VISIBLE, panel.visibility)
        // the poster on show is the one shared
        assertSame(activity.mBitmaps!![1], (activity.findViewById<ImageView>(R.id.iv_photo).drawable as BitmapDrawable).bitmap)

        activity.findViewById<View>(R.id.ll_wechat).performClick()
        assertEquals(View.GONE, panel.visibility)
        TestState.waitUntil { TestServer.store().find("students", "PK_StudentGuid", guid)!!.get("Shared").asInt == 1 }

        activity.findViewById<View>(R.id.top_bar).findViewById<View>(R.id.tv_right).performClick()
        assertEquals(InviteRecordActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
