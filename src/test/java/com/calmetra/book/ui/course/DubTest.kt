package com.calmetra.book.ui.course

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.ui.common.activity.SimplePlayerActivity
import com.calmetra.book.ui.common.activity.VideoDubActivity
import com.calmetra.book.ui.common.adapter.VideoDubPartAdapter
import com.calmetra.book.ui.course.activity.CourseDubIntroActivity
import com.calmetra.book.ui.course.activity.CourseDubListActivity
import com.calmetra.book.ui.mine.activity.MineDubActivity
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
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DubTest {
    private val fox = "3367F590-C10B-5211-A4B8-B0D691C4D785"

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    }

    private fun titles(list: RecyclerView) = (0 until list.childCount)
        .mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString() }

    @Test
    fun theCoursesDubsOpenAnIntroThatPlaysTheDubAndLeadsToDubbing() {
        TestServer.login("13900000001")
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseDubListActivity::class.java).putExtra("keyCourseID", fox)
        val list = Robolectric.buildActivity(CourseDubListActivity::class.java, intent).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_dub_list)
        TestState.waitUntil { titles(rows).isNotEmpty() }
        assertEquals(listOf("Little Fox Goes Home 片段1", "Little Fox Goes Home 片段2"), titles(rows))

        rows.getChildAt(0).performClick()
        val introIntent = shadowOf(list).nextStartedActivity
        assertEquals(CourseDubIntroActivity::class.java.name, introIntent.component!!.className)
        val intro = Robolectric.buildActivity(CourseDubIntroActivity::class.java, introIntent).setup().get()
        TestState.waitUntil { intro.findViewById<AliyunVodPlayerView>(R.id.video_view).isPlaying }
        assertEquals("Little Fox Goes Home 片段1", intro.findViewById<TextView>(R.id.tv_video_title).text.toString())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        intro.findViewById<View>(R.id.tv_go_dub).performClick()
        val dub = shadowOf(intro).nextStartedActivity
        assertEquals(VideoDubActivity::class.java.name, dub.component!!.className)
        assertEquals("94946CDB-475D-587B-B441-5052D2118786", dub.getStringExtra("keyDubId"))
    }

    @Test
    fun myDubsPlayAndShare() {
        TestServer.login("13800000000")
        val mine = Robolectric.buildActivity(MineDubActivity::class.java).setup().get()
        val rows = mine.findViewById<RecyclerView>(R.id.rv_dub)
        TestState.waitUntil { titles(rows).isNotEmpty() }
        assertEquals(listOf("Little Fox Goes Home 片段1"), titles(rows))

        rows.getChildAt(0).performClick()
        val playerIntent = shadowOf(mine).nextStartedActivity
        assertEquals(SimplePlayerActivity::class.java.name, playerIntent.component!!.className)
        val player = Robolectric.buildActivity(SimplePlayerActivity::class.java, playerIntent).setup().get()
        TestState.waitUntil { player.findViewById<AliyunVodPlayerView>(R.id.video_view).isPlaying }

        // the server makes the share link; the share board here reaches no platform
        rows.getChildAt(0).findViewById<View>(R.id.iv_share).performClick()
        TestState.waitUntil { ShadowToast.getTextOfLatestToast() == " 分享失败" }
    }

    @Test
    fun theDubScreenDownloadsTheVideoAndListsTheLinesToRecord() {
        TestServer.login("13900000001")
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoDubActivity::class.java).putExtra("keyDubId", "94946CDB-475D-587B-B441-5052D2118786")
        val activity = Robolectric.buildActivity(VideoDubActivity::class.java, intent).setup().get()
        val lines = activity.findViewById<RecyclerView>(R.id.rv_dub)
        // the video and its background sound are downloaded first
        val dub = (lines.adapter as VideoDubPartAdapter).data
        TestState.waitUntil { activity.findViewById<View>(R.id.loading_flow_view).visibility == View.GONE && dub.size == 3 && lines.childCount > 0 }
        assertEquals("Little Fox Goes Home 片段1", activity.findViewById<TextView>(R.id.tv_dub_name).text.toString())
        assertEquals(listOf("Hello, who are you?", "I am a little fox.", "Let's go home together!"), dub.map { it.dubContent })
        assertTrue(File(SharedPreUtils.getInstance().getValue("vod-dub00-1", "")).length() > 0)
        assertEquals("Hello, who are you?", lines.getChildAt(0).findViewById<TextView>(R.id.tv_content).text.toString())
    }
}
