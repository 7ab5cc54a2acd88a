/*
 * Drives the dubbing screens end to end under Robolectric against the in-process TestServer. The
 * screens covered are the course's dub list, the intro player, the dub screen's download and line
 * list, recording every line, mixing, uploading, saving, sharing, My Dubs, and the guard on
 * leaving mid-recording. Each test starts from a fresh process state, a reset server and empty
 * shared preferences, and logs in before opening any screen. Network-driven changes are awaited
 * with TestState.waitUntil. Recording needs the looper and the real clock advanced together, which
 * runUntil does, and it needs the media shadows that openDubScreen registers and tearDown clears.
 */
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
import android.media.MediaFormat
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.KeyEvent
import android.view.ViewGroup
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DubTest {
    /**
     * Course GUID whose record in the server store holds a DubList, the list the dub list screen
     * shows and the entry whose DubList the second download test edits.
     */
    private val fox = "3367F590-C10B-5211-A4B8-B0D691C4D785"

    /**
     * Clearing preferences matters because the dub screen records download paths there, such as
     * the one read back under vod-dub00-1, and a path left by an earlier test could satisfy the
     * file checks.
     */
    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    }

    /**
     * The codecs and extractor tracks added by openDubScreen are registered through static shadow
     * methods, so they are cleared here rather than carried into the next test.
     */
    @After
    fun tearDown() {
        ShadowMediaCodec.clearCodecs()
        ShadowMediaExtractor.reset()
    }

    /**
     * Reads only the rows currently laid out as children, not the adapter's whole data; rows with
     * no tv_title are skipped.
     */
    private fun titles(list: RecyclerView) = (0 until list.childCount)
        .mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString() }

    @Test
    fun theCoursesDubsOpenAnIntroThatPlaysTheDubAndLeadsToDubbing() {
        TestServer.login("13900000001")
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseDubListActivity::class.java).putExtra("keyCourseID", fox)
        val list = Robolectric.buildActivity(CourseDubListActivity::class.java, intent).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rv_dub_list)
        // The list fills asynchronously from the server, so the test waits for at least one
        // laid-out title before comparing the full list.
        TestState.waitUntil { titles(rows).isNotEmpty() }
        assertEquals(listOf("Little Fox Goes Home 片段1", "Little Fox Goes Home 片段2"), titles(rows))

        rows.getChildAt(0).performClick()
        // The intent the row click started is taken from the shadow, and the intro is built from
        // it, so the intro gets the same extras the list screen put in.
        val introIntent = shadowOf(list).nextStartedActivity
        assertEquals(CourseDubIntroActivity::class.java.name, introIntent.component!!.className)
        val intro = Robolectric.buildActivity(CourseDubIntroActivity::class.java, introIntent).setup().get()
        TestState.waitUntil { intro.findViewById<AliyunVodPlayerView>(R.id.video_view).isPlaying }
        assertEquals("Little Fox Goes Home 片段1", intro.findViewById<TextView>(R.id.tv_video_title).text.toString())

        // Storage permission is granted before tapping the dub button, which then must start
        // VideoDubActivity with the dub's id.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        intro.findViewById<View>(R.id.tv_go_dub).performClick()
        val dub = shadowOf(intro).nextStartedActivity
        assertEquals(VideoDubActivity::class.java.name, dub.component!!.className)
        assertEquals("94946CDB-475D-587B-B441-5052D2118786", dub.getStringExtra("keyDubId"))
    }

    @Test
    fun myDubsPlayAndShare() {
        // A different account from the first test, one whose server data holds a single saved dub.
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
        // The expected toast text begins with a space, and the comparison is exact, so that space
        // is part of the match.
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
        // The preference value is the local path of the downloaded video; a non-empty file there
        // shows the download finished.
        assertTrue(File(SharedPreUtils.getInstance().getValue("vod-dub00-1", "")).length() > 0)
        assertEquals("Hello, who are you?", lines.getChildAt(0).findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun aDubWithoutABackgroundSoundStillDownloadsItsVideo() {
        TestServer.login("13900000001")
        // Removes DealedVideoUrl from the first DubList entry in the server's store before the
        // screen loads, so the dub arrives without that field.
        TestServer.store().find("courses", "PK_RecordCourseGuid", fox)!!.getAsJsonArray("DubList")[0].asJsonObject.remove("DealedVideoUrl")
        val intent = Intent(RuntimeEnvironment.getApplication(), VideoDubActivity::class.java).putExtra("keyDubId", "94946CDB-475D-587B-B441-5052D2118786")
        val activity = Robolectric.buildActivity(VideoDubActivity::class.java, intent).setup().get()
        TestState.waitUntil { activity.findViewById<View>(R.id.loading_flow_view).visibility == View.GONE }
        assertTrue(File(SharedPreUtils.getInstance().getValue("vod-dub00-1", "")).length() > 0)
    }

    /**
     * A getter, so the path is read from Environment each time, after openDubScreen has marked
     * external storage as mounted.
     */
    private val sdcard get() = Environment.getExternalStorageDirectory().absolutePath

    /** Opens the dub screen as the intro does, with the host's media: the beep and the recordings play,
     * the codecs pass PCM through, and the extractor (which reads no real file) gives the tracks of
     * the downloaded video and background sound and of the files the mixer makes. */
    private fun openDubScreen(): VideoDubActivity {
        val app = RuntimeEnvironment.getApplication()
        // Audio recording and storage permissions are both granted before the screen opens, so
        // recording can start without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val originalSound = DataSource.toDataSource(app, Uri.fromFile(File("$sdcard/calmetra/localdub/audio.mp4")))
        // The media player reports 12_000 ms for the original-sound file and 300 ms for every
        // other source, with no preparation delay, so short sounds end quickly.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(if (it == originalSound) 12_000 else 300, 0) }
        // A 64 KiB in/out codec that copies each input buffer to its output unchanged; it is
        // registered as both the raw-audio decoder and the AAC encoder, so decoding and encoding
        // only move PCM bytes.
        val passThrough = ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> output.put(input) }
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, passThrough)
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, passThrough)
        val picture = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 16, 16).apply { setInteger(MediaFormat.KEY_FRAME_RATE, 25) }
        val sound = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, 48000, 2)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("$sdcard/demoapp/dub/vod-dub00-1.mp4"), picture, ByteArray(100))
        // The background track is sized 12 * 48000 * 4 bytes: the 12 matches the 12_000 ms given
        // to the original sound above, and 48000 is the format's sample rate.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("$sdcard/demoapp/dub/vod-dub00-1-bg.mp4"), sound, ByteArray(12 * 48000 * 4))
        // These two paths under calmetra/localdub are the files the mixer writes; the extractor
        // needs tracks for them because it reads no real file.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("$sdcard/calmetra/localdub/video.mp4"), picture, ByteArray(100))
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("$sdcard/calmetra/localdub/merge_wave.aac"), sound, ByteArray(100))

        val intent = Intent(app, VideoDubActivity::class.java).putExtra("keyDubId", "94946CDB-475D-587B-B441-5052D2118786")
        val activity = Robolectric.buildActivity(VideoDubActivity::class.java, intent).setup().get()
        val lines = activity.findViewById<RecyclerView>(R.id.rv_dub)
        // Returns only when downloads are done (loading view hidden) and the line rows are laid
        // out, so callers can tap rows at once.
        TestState.waitUntil { activity.findViewById<View>(R.id.loading_flow_view).visibility == View.GONE && lines.childCount > 0 }
        return activity
    }

    /** Runs the main looper with its clock keeping pace with the real one, as the recorder records by the clock. */
    private fun runUntil(condition: () -> Boolean) {
        // A real-time deadline of 30 s; when it passes, check throws IllegalStateException with
        // "timed out".
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Each pass advances the looper's virtual clock by 10 ms and then sleeps 10 ms of real
            // time, so timers on the main thread and the recorder's own timing advance together.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /**
     * Pre-order list of the view and all its descendants, used to find views that have no id by
     * their text.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    @Test
    fun eachLineIsRecordedThenTheDubIsMixedUploadedSavedAndListedInMyDubs() {
        // The returned value is the student GUID, later compared with FK_StudentGuid of the saved
        // row.
        val me = TestServer.login("13900000002")
        val activity = openDubScreen()
        val lines = activity.findViewById<RecyclerView>(R.id.rv_dub)
        val dub = (lines.adapter as VideoDubPartAdapter).data
        for (i in 0..2) {
            // a tap on the next line makes it the current one; its record button records it for its length
            if (i > 0) lines.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            runUntil { dub[i].isCurrentItem }
            lines.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.iv_start_record).performClick()
            // The path is filled in only when the recorder stops at the line's end, so waiting on
            // it waits out the recording.
            runUntil { dub[i].recordPath.isNotEmpty() }
            assertTrue(File(dub[i].recordPath).length() > 44)
            assertEquals(View.VISIBLE, lines.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.iv_play_record).visibility)
        }

        // finishing mixes the recordings into the video's sound, uploads the video and plays it
        val done = views(lines).filterIsInstance<TextView>().first { it.text == "完成" }
        assertTrue(done.isEnabled)
        done.performClick()
        // The result panel appears after mixing and uploading finish, which both run off the main
        // thread, hence runUntil rather than a plain wait.
        runUntil { activity.findViewById<View>(R.id.ll_result).visibility == View.VISIBLE }
        assertEquals("恭喜你\n配音已经合成啦", activity.findViewById<TextView>(R.id.tv_result).text.toString())
        assertTrue(activity.findViewById<AliyunVodPlayerView>(R.id.video_view).isPlaying)

        activity.findViewById<View>(R.id.tv_save_record).performClick()
        TestState.waitUntil { activity.findViewById<View>(R.id.tv_share_record).visibility == View.VISIBLE }
        assertEquals("保存成功\n分享给朋友听一听吧", activity.findViewById<TextView>(R.id.tv_result).text.toString())
        // The newest studentDubs row is the one the save created.
        val saved = TestServer.store().rows("studentDubs").last()
        assertEquals(listOf(me, "94946CDB-475D-587B-B441-5052D2118786"), listOf("FK_StudentGuid", "FK_DubGuid").map { saved.get(it).asString })
        // Fetches the uploaded file from the server's vod path and compares it byte for byte with
        // the local final.mp4, so the upload must send that exact file.
        val uploaded = URL(activity.getString(R.string.api_base_url) + "vod/" + saved.get("VideoUrl").asString).readBytes()
        assertArrayEquals(File("$sdcard/calmetra/localdub/final.mp4").readBytes(), uploaded)

        // the server makes the share link; the share board here reaches no platform
        activity.findViewById<View>(R.id.tv_share_record).performClick()
        TestState.waitUntil { ShadowToast.getTextOfLatestToast() == " 分享失败" }

        // A fresh My Dubs screen must now list the dub just saved.
        val mine = Robolectric.buildActivity(MineDubActivity::class.java).setup().get()
        TestState.waitUntil { titles(mine.findViewById(R.id.rv_dub)) == listOf("Little Fox Goes Home 片段1") }

        // dubbing again starts from the first line with no recordings
        activity.findViewById<View>(R.id.tv_retry).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_result).visibility)
        assertEquals(listOf(true, false, false), dub.map { it.isCurrentItem })
        assertTrue(dub.all { it.recordPath.isEmpty() })
        assertFalse(done.isEnabled)
    }

    @Test
    fun leavingWhileRecordingAsksFirst() {
        TestServer.login("13900000002")
        val activity = openDubScreen()
        val lines = activity.findViewById<RecyclerView>(R.id.rv_dub)
        val dub = (lines.adapter as VideoDubPartAdapter).data
        // Recording starts and is deliberately not awaited, so the back key arrives mid-recording.
        lines.getChildAt(0).findViewById<View>(R.id.iv_start_record).performClick()

        // onKeyDown is called directly; the screen must show a confirmation dialog instead of
        // finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(activity.isFinishing)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("正在配音中，确认离开？\n离开后录音将不会被保留", dialog.findViewById<TextView>(R.id.tv_desc).text.toString())
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(activity.isFinishing)
        // the recorder still stops at the line's end
        runUntil { dub[0].recordPath.isNotEmpty() }
    }
}
