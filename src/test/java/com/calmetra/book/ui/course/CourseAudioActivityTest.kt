/*
 * Robolectric tests for the audio mode of a course, CourseAudioActivity; the tests read playback
 * state from CourseAudioPlayer. setUp logs a student in and lets the app bind its audio service.
 * It then loads the first search result's course detail and the student's permissions through the
 * real Retrofit services, keys the permissions by video ID, and registers a 60-second media entry
 * for each video's mp3 URL so ShadowMediaPlayer can load them. open passes course, permissions,
 * lesson index, start position and play state as extras; the screen returns its place under the
 * same keys. One test plays a free lesson; the other lets it end and checks that the locked lesson
 * after it never plays.
 */
package com.calmetra.book.ui.course

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.model.bean.GetNewCourseDetailNew
import com.calmetra.book.model.bean.GetPermission
import com.calmetra.book.model.bean.GetPreSearchList
import com.calmetra.book.model.bean.GetVideoPlayUrl
import com.calmetra.book.model.bean.course.CourseDetailBean
import com.calmetra.book.model.bean.course.CoursePermissionBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.service.CourseAudioPlayer
import com.calmetra.book.ui.course.activity.CourseAudioActivity
import com.calmetra.book.util.SharedPreUtils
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CourseAudioActivityTest {
    /**
     * A getter, so the service is looked up anew after each test's reset.
     */
    private val course get() = RetrofitClient.getService(CourseApi::class.java)
    /**
     * Course detail loaded in setUp; passed to the screen and read by the tests for expected
     * names.
     */
    private lateinit var detail: CourseDetailBean
    /**
     * The student's permissions for the course; passed to the screen and read to confirm which
     * lesson is locked.
     */
    private lateinit var permission: CoursePermissionBean

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication())
        val me = TestServer.login("13912345678")
        // the app's start binds AudioPlayService, which sets up the player and the notifier
        shadowOf(Looper.getMainLooper()).idle()
        // The course under test is the first result of this search.
        val book = course.getPreSearchList(GetPreSearchList("", "", "1")).blockingFirst().body.first().recordCourseGuid
        detail = course.getNewCourseDetailNew(GetNewCourseDetailNew(book)).blockingFirst().body
        permission = course.getPermission(GetPermission(me, book)).blockingFirst().body
        // As CourseDetailActivity keys the permissions.
        permission.videoMap = permission.videoList.associateBy { it.videoInfoId }
        for (video in detail.videos) {
            // Each video's mp3 play URL is resolved here so the media entry is keyed by the URL
            // the player will load.
            val url = RetrofitClient.getService(CommonApi::class.java)
                .getVideoPlayUrl(GetVideoPlayUrl(video.videoUrl, "mp3")).blockingFirst().body.playUrl
            // 60_000 ms long with no preparation delay; the shadow player needs registered info
            // for a data source before it can load it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
        }
    }

    /**
     * Builds the screen with the lesson index, the start position in ms and whether it should be
     * playing.
     */
    private fun open(index: Int, position: Long, playing: Boolean): CourseAudioActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseAudioActivity::class.java)
            .putExtra("keyCourse", detail)
            .putExtra("KeyCoursePermission", permission)
            .putExtra("KeyCourseAudioIndex", index)
            .putExtra("KeyCourseAudioPosition", position)
            .putExtra("KeyCourseAudioState", playing)
        return Robolectric.buildActivity(CourseAudioActivity::class.java, intent).setup().get()
    }

    @Test
    fun playsTheVideosAudioFromItsPositionWithANotificationAndHandsThePlaceBack() {
        // The first lesson marked as a free audition; both tests assume one exists.
        val free = detail.videos.indexOfFirst { it.isFreeAudition == 1 }
        val activity = open(free, 5_000L, true)
        // Playback starts only after the player has prepared the source, so the test waits for it.
        TestState.waitUntil { CourseAudioPlayer.isPlaying() }

        assertEquals(detail.recordCourseName, activity.findViewById<TextView>(R.id.tv_course_name).text.toString())
        assertEquals(detail.videos[free].recordCourseVideoName, activity.findViewById<TextView>(R.id.tv_video_name).text.toString())
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // The latest notification is taken to be the player's.
        val notification = shadowOf(manager).allNotifications.last()
        // Inflating the notification's RemoteViews gives the title and subtitle it would display.
        val bar = notification.contentView.apply(RuntimeEnvironment.getApplication(), null)
        assertEquals(detail.recordCourseName, bar.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(detail.videos[free].recordCourseVideoName, bar.findViewById<TextView>(R.id.tv_subtitle).text.toString())

        // The user pauses, then goes back to the video page.
        activity.findViewById<ImageView>(R.id.iv_play_pause).performClick()
        // Checked straight after the click with no wait, so the pause must take effect
        // synchronously.
        assertTrue(CourseAudioPlayer.isPausing())
        // Finishing sets the result handed back to the video page.
        activity.finish()

        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(free, result.getIntExtra("KeyCourseAudioIndex", -1))
        // At least the 5_000 ms start position plus whatever time was played.
        assertTrue(result.getIntExtra("KeyCourseAudioPosition", 0) >= 5_000)
        // Paused, so the state is false; the default of true makes a missing extra fail.
        assertFalse(result.getBooleanExtra("KeyCourseAudioState", true))
        // Leaving the screen stops the player altogether, so it is neither playing nor paused.
        assertFalse(CourseAudioPlayer.isPlaying() || CourseAudioPlayer.isPausing())
    }

    @Test
    fun aNonMemberCannotPlayTheLockedLessonThatFollowsTheFreeOne() {
        val free = detail.videos.indexOfFirst { it.isFreeAudition == 1 }
        // The lesson right after the free one, which this student's permissions must lock.
        val locked = detail.videos[free + 1]
        assertEquals(0, permission.videoMap[locked.videoGuid]!!.canWatch)
        // Starting at 59_000 ms of a 60_000 ms lesson, so 2 s of main-looper time carries it past
        // its end.
        val activity = open(free, 59_000L, true)
        TestState.waitUntil { CourseAudioPlayer.isPlaying() }
        // the free lesson ends: the page moves on to the locked one and doesn't play it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(locked.recordCourseVideoName, activity.findViewById<TextView>(R.id.tv_video_name).text.toString())

        // nor does the play button: within a second nothing prepares or plays
        activity.findViewById<ImageView>(R.id.iv_play_pause).performClick()
        // A real second of wall-clock time passes, so work started on other threads by the tap has
        // time to show.
        val end = System.currentTimeMillis() + 1_000
        TestState.waitUntil { System.currentTimeMillis() > end }
        // isPreparing is also read, since a start would show as preparing before it plays.
        assertFalse(CourseAudioPlayer.isPlaying() || CourseAudioPlayer.isPreparing)
    }
}
