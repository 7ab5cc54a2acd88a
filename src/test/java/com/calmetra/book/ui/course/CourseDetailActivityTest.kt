/*
 * Robolectric tests for the detail screen of one course, CourseDetailActivity, against the test
 * server. logIn puts the student's basic and VIP info into RuntimePool as a login would; open
 * builds the screen and waits until it has settled. The tests read the lesson strip, the comments
 * adapter, the player view and server tables such as watchRecords, courseComments, videoPraises,
 * courseFavorites and shareUnlocks. They cover comments, praise and collecting, share unlocks for
 * a non-member, resuming after reopening, heat after ten seconds, login prompts when logged out,
 * the info dialog and the hand-off to audio mode.
 */
package com.calmetra.book.ui.course

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.alivcplayerexpand.widget.AliyunVodPlayerView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.model.bean.GetUserBasicInfo
import com.calmetra.book.model.bean.GetUserVipInfo
import com.calmetra.book.model.bean.course.CourseCommentBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.course.activity.CourseAudioActivity
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.widget.CourseInfoDialog
import com.calmetra.book.util.SharedPreUtils
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CourseDetailActivityTest {
    /**
     * GUID of the course every test opens.
     */
    private val fox = "3367F590-C10B-5211-A4B8-B0D691C4D785"
    /**
     * Set by logIn; the logged-out test never sets it and never reads it.
     */
    private lateinit var me: String

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    }

    /** Logs the seeded student in and keeps the user and VIP info, as the login screen does. */
    private fun logIn(phone: String) {
        me = TestServer.login(phone)
        val user = RetrofitClient.getService(UserApi::class.java)
        RuntimePool.getInstance().userBasicInfo = user.getUserBasicInfo(GetUserBasicInfo(me, "")).blockingFirst().body
        RuntimePool.getInstance().userVipInfo = user.getUserVipInfo(GetUserVipInfo(me)).blockingFirst().body
    }

    private fun open(): ActivityController<CourseDetailActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity::class.java).putExtra("keyCourseID", fox)
        val controller = Robolectric.buildActivity(CourseDetailActivity::class.java, intent).setup()
        // Parsed as playing OR (lessons listed AND a dialog showing): a student who can play waits
        // for playback, otherwise the listed lessons and a showing dialog end the wait.
        TestState.waitUntil { player(controller.get()).isPlaying || lessons(controller.get()).isNotEmpty() && ShadowDialog.getLatestDialog()?.isShowing == true }
        return controller
    }

    private fun player(activity: CourseDetailActivity) = activity.findViewById<AliyunVodPlayerView>(R.id.video_view)

    private fun lessons(activity: CourseDetailActivity): List<View> {
        // Before the lessons load the strip may be missing, which gives an empty list instead of a
        // crash.
        val strip = activity.findViewById<LinearLayout>(R.id.ll_video) ?: return emptyList()
        return (0 until strip.childCount).map { strip.getChildAt(it) }
    }

    /**
     * The lesson row's title uses an ID from the player library's resources, not the app's.
     */
    private fun lessonName(lesson: View) = lesson.findViewById<TextView>(com.aliyun.vodplayer.R.id.tv_title).text.toString()

    /**
     * GUID of the lesson at index 2 of the strip, checked through watched after that lesson plays.
     */
    private val third = "A855BD6B-E460-547C-A92E-FB582C6531D9"

    /** The server recorded that the student watched the lesson. */
    private fun watched(lesson: String) = TestServer.store().rows("watchRecords").any {
        it.get("FK_StudentGuid").asString == me && it.get("FK_RecordCourseVideoInformationGuid").asString == lesson
    }

    @Suppress("UNCHECKED_CAST")
    private fun comments(activity: CourseDetailActivity) =
        (activity.findViewById<RecyclerView>(R.id.rv_comment).adapter as BaseQuickAdapter<CourseCommentBean, *>).data

    @Test
    fun theCourseShowsItsLessonsAndCommentsAndPlaysTheFreeLesson() {
        logIn("13900000001")
        val activity = open().get()

        val head = activity.findViewById<TextView>(R.id.tv_title)
        assertEquals("Little Fox Goes Home", head.text.toString())
        // Lesson names appear in order, numbered from 1.
        assertEquals(listOf("第1节 导读", "第2节 精读", "第3节 复述"), lessons(activity).map { lessonName(it) })
        assertTrue(player(activity).isPlaying)
        // Comments load separately from the course, so the test waits for the three the server
        // holds.
        TestState.waitUntil { comments(activity).size == 3 }
        assertEquals(setOf("这本书太好看了！", "孩子每天都要听一遍。", "发音很标准，跟读很有帮助。"), comments(activity).map { it.content }.toSet())
        // the watch is recorded on the server
        TestState.waitUntil { TestServer.store().rows("watchRecords").any { it.get("FK_StudentGuid").asString == me } }
    }

    @Test
    fun aPostedCommentIsStoredAndComesFirst() {
        logIn("13900000001")
        val activity = open().get()
        // Waiting for the three existing comments first means the count of 4 below can only come
        // from the new one.
        TestState.waitUntil { comments(activity).size == 3 }

        activity.findViewById<View>(R.id.ll_write).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_comment).setText("小狐狸真可爱")
        dialog.findViewById<View>(R.id.tv_send).performClick()
        TestState.waitUntil { comments(activity).size == 4 }

        assertEquals("读后感发布成功", ShadowToast.getTextOfLatestToast())
        // The new comment is put first in the list, not appended.
        assertEquals("小狐狸真可爱", comments(activity)[0].content)
        val stored = TestServer.store().rows("courseComments").last()
        assertEquals(listOf(me, fox, "小狐狸真可爱"), listOf("FK_StudentGuid", "FK_RecordCourseGuid", "Content").map { stored.get(it).asString })
        // The shown comment carries the ID of the row the server stored.
        assertEquals(stored.get("PK_RecordCourseJournalEntryGuid").asString, comments(activity)[0].commentId)
    }

    @Test
    fun praiseAndCollectAreStoredAndShown() {
        logIn("13900000001")
        val activity = open().get()
        // the screen takes taps on praise once the lesson's praise state has come
        val praise = CourseDetailActivity::class.java.getDeclaredField("mIsPraise").apply { isAccessible = true }
        TestState.waitUntil { activity.findViewById<TextView>(R.id.tv_zan_count).text.isNotEmpty() && praise.get(activity) != null }
        assertEquals("0", activity.findViewById<TextView>(R.id.tv_zan_count).text.toString())

        activity.findViewById<View>(R.id.iv_zan).performClick()
        // One tap moves the count from 0 to 1, matching the single praise row checked below.
        TestState.waitUntil { activity.findViewById<TextView>(R.id.tv_zan_count).text.toString() == "1" }
        activity.findViewById<View>(R.id.iv_collect).performClick()
        TestState.waitUntil { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        assertEquals(1, TestServer.store().rows("videoPraises").count { it.get("FK_StudentGuid").asString == me })
        assertEquals(1, TestServer.store().rows("courseFavorites").count { it.get("FK_StudentGuid").asString == me })

        // A second collect tap removes the favorite, shown by the cancel toast and an empty count.
        activity.findViewById<View>(R.id.iv_collect).performClick()
        TestState.waitUntil { ShadowToast.getTextOfLatestToast() == "取消收藏" }
        assertEquals(0, TestServer.store().rows("courseFavorites").count { it.get("FK_StudentGuid").asString == me })
    }

    @Test
    fun aLockedLessonOpensByASharedLinkForANonMember() {
        logIn("13900000001")
        val activity = open().get()
        // The lesson at index 1 is locked for this student, so tapping it opens the share dialog
        // instead of playing.
        lessons(activity)[1].findViewById<View>(R.id.view_container).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("您今日还可以分享3次", dialog.findViewById<TextView>(R.id.tv_line_four).text.toString())

        // Kept to detect the reload, which replaces the lesson row views with new ones.
        val before = lessons(activity)[1]
        dialog.findViewById<View>(R.id.tv_share_btn).performClick()
        // the share board closes, and the screen reloads the lessons with the new permission
        TestState.waitUntil { lessons(activity).size == 3 && lessons(activity)[1] !== before }
        // the knowledge rows (language, reading, check-in, dubbing) are shown once, not again
        assertEquals(4, activity.findViewById<LinearLayout>(R.id.ll_knowledge_area).childCount)
        lessons(activity)[1].findViewById<View>(R.id.view_container).performClick()
        // After the share the lesson plays and its watch is recorded.
        TestState.waitUntil { watched("9612EE83-ABA2-5E9A-B6C7-0F1E26331531") && player(activity).isPlaying }
        // single requires exactly one unlock row, and it must be for that lesson.
        assertEquals("9612EE83-ABA2-5E9A-B6C7-0F1E26331531", TestServer.store().rows("shareUnlocks").single().get("FK_RecordCourseVideoInformationGuid").asString)
    }

    @Test
    fun aMemberPlaysEveryLessonAndTheScreenResumesWhereItStopped() {
        logIn("13900000000")
        val controller = open()
        val activity = controller.get()
        // As a member, the lesson at index 2 plays directly with no dialog.
        lessons(activity)[2].findViewById<View>(R.id.view_container).performClick()
        TestState.waitUntil { watched(third) && player(activity).isPlaying }
        // 12 s of main-looper time, so the position passes 12_000 ms before the screen is torn
        // down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12))
        // Full teardown, so the next open is a new screen that must restore the place by itself.
        controller.pause().stop().destroy()

        val again = open().get()
        TestState.waitUntil { ShadowToast.getTextOfLatestToast() == "继续播放" }
        // The resumed lesson is marked by its wave indicator.
        assertEquals(View.VISIBLE, lessons(again)[2].findViewById<View>(R.id.ll_wave_play).visibility)
        // Resumes at or past the 12 s reached before teardown.
        assertTrue(player(again).currentPosition >= 12_000)
    }

    @Test
    fun tenSecondsOfALessonAddHeat() {
        logIn("13900000001")
        val activity = open().get()
        TestState.waitUntil { activity.findViewById<TextView>(R.id.tv_hot).text.isNotEmpty() }
        // Heat starts at 100 for this course.
        assertEquals("100", activity.findViewById<TextView>(R.id.tv_hot).text.toString())

        // 11 s, just past ten seconds of play, must raise heat from 100 to 101 on the server and
        // then on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        TestState.waitUntil { TestServer.store().find("courses", "PK_RecordCourseGuid", fox)!!.get("HeatCount").asInt == 101 }
        assertEquals("101", activity.findViewById<TextView>(R.id.tv_hot).text.toString())
    }

    @Test
    fun aLoggedOutUserWatchesTheFreeLessonAndLogsInForTheRest() {
        // No logIn, so the screen opens for a logged-out user and still plays the free lesson.
        val activity = open().get()
        assertTrue(player(activity).isPlaying)

        // For a logged-out user, both a locked lesson and the comment button lead to
        // LoginActivity.
        lessons(activity)[1].findViewById<View>(R.id.view_container).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.ll_write).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theCourseInfoShowsAuthorPressAndWords() {
        logIn("13900000001")
        val activity = open().get()
        // Tapping the detail area opens CourseInfoDialog with the course's author, press and word
        // count.
        activity.findViewById<View>(R.id.ll_course_detail).performClick()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is CourseInfoDialog && dialog.isShowing)
        assertEquals("Anna Lee", dialog.findViewById<TextView>(R.id.tv_auth).text.toString())
        assertEquals("晨光少儿出版社", dialog.findViewById<TextView>(R.id.tv_production).text.toString())
        assertEquals("300", dialog.findViewById<TextView>(R.id.tv_word_count).text.toString())
    }

    @Test
    fun theAudioModeTakesTheLessonAndItsPlaceAndHandsBackAnother() {
        logIn("13900000000")
        val activity = open().get()
        // 3 s of playback, so the handed-off position is at least 3_000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // the prepared lesson has an mp3 track, so the page shows the switch
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_audio_area).visibility)
        activity.findViewById<View>(R.id.iv_switch_audio).performClick()

        val audio = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CourseAudioActivity::class.java.name, audio.intent.component!!.className)
        // Index 0, because the screen started on the first lesson.
        assertEquals(0, audio.intent.getIntExtra("KeyCourseAudioIndex", -1))
        assertTrue(audio.intent.getLongExtra("KeyCourseAudioPosition", 0) >= 3_000)
        // the user listened on to the third lesson, 20 s in
        val back = Intent().putExtra("KeyCourseAudioIndex", 2).putExtra("KeyCourseAudioPosition", 20_000).putExtra("KeyCourseAudioState", true)
        // Feeds back the result as the audio screen would: lesson index 2, 20 s in, still playing.
        shadowOf(activity).receiveResult(audio.intent, Activity.RESULT_OK, back)

        // The screen must switch to that lesson, record a watch and seek to at least 20 s.
        TestState.waitUntil { watched(third) && player(activity).currentPosition >= 20_000 }
        assertEquals(View.VISIBLE, lessons(activity)[2].findViewById<View>(R.id.ll_wave_play).visibility)
    }
}
