/*
 * Tests the course reading challenge: the knowledge page, the list of stories with score and rank,
 * reading a story aloud with recording and scoring, publishing, the report and the rank with its
 * province filter. setUp fetches the course detail and the score remark list synchronously through
 * RetrofitClient, stores the remarks in RuntimePool and keeps the course for every opened screen.
 * logIn both logs in on TestServer and puts the user's basic info into RuntimePool, so it must run
 * before screens that show the user. The open helper attaches the course to any activity, and read
 * drives a recording by advancing the virtual clock while the recorder's thread runs on real time.
 */
package com.calmetra.book.ui.course

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.model.bean.GetClockConfig
import com.calmetra.book.model.bean.GetNewCourseDetailNew
import com.calmetra.book.model.bean.GetUserBasicInfo
import com.calmetra.book.model.bean.course.CourseDetailBean
import com.calmetra.book.model.bean.course.ReadScoreBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.model.http.api.TaskApi
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.course.activity.KnowledgeActivity
import com.calmetra.book.ui.course.activity.ReadChallengeActivity
import com.calmetra.book.ui.course.activity.ReadChallengeListActivity
import com.calmetra.book.ui.course.activity.ReadRankActivity
import com.calmetra.book.ui.course.activity.ReadReportActivity
import com.calmetra.book.ui.task.adapter.ReadRankSpecialAdapter
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.UserReadDialog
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
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ReadChallengeTest {
    private val fox = "3367F590-C10B-5211-A4B8-B0D691C4D785"
    /**
     * Built from the app's api_base_url on each read; tests register media info for this URL
     * before a screen plays it.
     */
    private val audio get() = RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + "media/audio.mp3"
    private val firstStory = "5C7E1700-2DCE-5E68-BD00-DEE6F1CAED6E"
    private val firstStoryText = "Once upon a time there was a little fox goes home."
    /**
     * Set in setUp; me is set only by logIn, so tests that read it must log in first or get
     * UninitializedPropertyAccessException.
     */
    private lateinit var course: CourseDetailBean
    private lateinit var me: String

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
        // blockingFirst waits for the first response, so the course is loaded before any test body
        // runs.
        course = RetrofitClient.getService(CourseApi::class.java).getNewCourseDetailNew(GetNewCourseDetailNew(fox)).blockingFirst().body
        // the start loads the score remarks
        RuntimePool.getInstance().readScoreConfigList = RetrofitClient.getService(TaskApi::class.java).getReadScoreConfig(GetClockConfig()).blockingFirst().body
    }

    private fun logIn(phone: String) {
        me = TestServer.login(phone)
        // The user's basic info goes into RuntimePool, where the screens read the current user
        // from.
        RuntimePool.getInstance().userBasicInfo = RetrofitClient.getService(UserApi::class.java).getUserBasicInfo(GetUserBasicInfo(me, "")).blockingFirst().body
    }

    /**
     * The type parameter is reified so T::class.java is available at runtime; the course is always
     * put under keyCourse, and extras adds more to the same intent before setup runs the activity
     * through create, start and resume.
     */
    private inline fun <reified T : android.app.Activity> open(extras: Intent.() -> Unit = {}): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), T::class.java).putExtra("keyCourse", course).apply(extras)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    private fun texts(list: RecyclerView, id: Int) = (0 until list.childCount)
        .mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    @Test
    fun theKnowledgePageShowsTheCoursesKnowledgeAndLeadsToTheChallenges() {
        val activity = open<KnowledgeActivity>()
        // The knowledge page is loaded as data with a base URL, not by URL, so the check reads the
        // last loaded data from the WebView's shadow.
        assertTrue(shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data.contains("重点词汇"))

        activity.findViewById<View>(R.id.tv_to_read).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ReadChallengeListActivity::class.java.name, next.component!!.className)
        // The course extra comes back as a Serializable and must be cast back to CourseDetailBean.
        assertEquals(fox, (next.getSerializableExtra("keyCourse") as CourseDetailBean).recordCourseGuid)
    }

    @Test
    fun theChallengeListShowsMyStoriesScoreAndRankAndOpensAStory() {
        logIn("13900000001")
        val activity = open<ReadChallengeListActivity>()
        val list = activity.findViewById<RecyclerView>(R.id.rv_read_challenge)
        // Waits for all three story rows and for the rank to be filled, as these come from
        // separate server responses.
        TestState.waitUntil { list.childCount == 3 && activity.findViewById<TextView>(R.id.tv_rank_num).text.isNotEmpty() }

        // The total is the sum of the three story scores checked below: 67 + 72 + 77 = 216, shown
        // with one decimal.
        assertEquals("216.0", activity.findViewById<TextView>(R.id.tv_score).text.toString())
        assertEquals("3", activity.findViewById<TextView>(R.id.tv_rank_num).text.toString())
        assertEquals(listOf("67.0", "72.0", "77.0"), texts(list, R.id.tv_score))
        list.getChildAt(0).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ReadChallengeActivity::class.java.name, next.component!!.className)
        assertEquals(firstStory, next.getStringExtra("keyReadStoryId"))
        // The story's text is passed in the intent along with its id, so the reading screen needs
        // no further request for it.
        assertEquals(firstStoryText, next.getStringExtra("keyReadStoryContent"))
    }

    /** Opens the first story, reads it for [seconds] and stops. */
    private fun read(seconds: Long): ReadChallengeActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = open<ReadChallengeActivity> { putExtra("keyReadStoryId", firstStory).putExtra("keyReadStoryContent", firstStoryText) }
        // The start panel appears only after the screen has loaded, so the record button is tapped
        // only once it is shown.
        TestState.waitUntil { activity.findViewById<View>(R.id.ll_start_bottom).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.btn_start_record).performClick()
        // Runs pending main-looper work so the tap's switch to the recording panel has taken
        // effect before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_recording_bottom).visibility)
        // Advances the virtual clock by the reading length without waiting that long in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        Thread.sleep(300)    // the recorder's own thread records in real time
        activity.findViewById<View>(R.id.btn_recording).performClick()
        // Scoring finishes asynchronously after the stop tap; the score view appears only then.
        TestState.waitUntil { activity.findViewById<View>(R.id.tv_score).visibility == View.VISIBLE }
        return activity
    }

    @Test
    fun aReadingIsScoredAndPublishedWithItsRecordingAndReported() {
        logIn("13912345670")
        val activity = read(2)
        val score = activity.findViewById<TextView>(R.id.tv_score).text.toString()
        // Picks the first remark whose range holds the score strictly between starNum and endNum;
        // a score equal to a bound matches no range, and first then throws NoSuchElementException.
        val remark = RuntimePool.getInstance().readScoreConfigList!!.first { score.toFloat() > it.starNum && score.toFloat() < it.endNum }
        assertEquals(remark.wordsTechnique, activity.findViewById<TextView>(R.id.tv_score_tip).text.toString())

        activity.findViewById<View>(R.id.ll_right_publish).performClick()
        TestState.waitUntil { ShadowToast.getTextOfLatestToast() == "发布成功" }
        val stored = TestServer.store().rows("recitations").last()
        // The stored Score must equal the displayed text exactly, so both use the same formatting.
        assertEquals(listOf(me, fox, firstStory, score),
            listOf("FK_StudentGuid", "FK_RecordCourseGuid", "FK_RecordCourseReadingStoryGuid", "Score").map { stored.get(it).asString })
        // Duration is stored as two digits, a colon and two digits, such as 00:02 for this
        // two-second reading.
        assertTrue(stored.get("Duration").asString.matches(Regex("\\d\\d:\\d\\d")))
        val url = stored.get("ReadingAloudUrl").asString
        // The stored recording URL must serve more than 44 bytes.
        assertTrue(URL(url).readBytes().size > 44)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_right_report).visibility)

        // the report plays the recording that was published
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(4_000, 0))
        activity.findViewById<View>(R.id.ll_right_report).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val report = Robolectric.buildActivity(ReadReportActivity::class.java, intent).setup().get()
        // The score passed to the report is formatted with one decimal to compare with the
        // screen's text.
        assertEquals(score, "%.1f".format((intent.getSerializableExtra("keyReadSource") as ReadScoreBean).totalScore))
        assertEquals("00:00:04", report.findViewById<TextView>(R.id.tv_total_time).text.toString())
    }

    @Test
    fun aPublishedReadingPlaysWithoutHoldingTheScreenWhileItLoads() {
        logIn("13900000001")
        // The recording reports a length of 10_000 ms and a preparation delay of 3_000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), ShadowMediaPlayer.MediaInfo(10_000, 3_000))
        val activity = open<ReadChallengeActivity> { putExtra("keyReadStoryId", firstStory).putExtra("keyReadStoryContent", firstStoryText) }
        TestState.waitUntil { activity.findViewById<View>(R.id.ll_right_report).visibility == View.VISIBLE }
        val state = activity.findViewById<TextView>(R.id.tv_play_state)

        // the tap returns at once: the recording loads from its URL while the screen goes on
        val tapped = SystemClock.uptimeMillis()
        activity.findViewById<View>(R.id.ll_play).performClick()
        // The tap must return in under 3_000 ms of Robolectric's clock, the preparation delay, so
        // preparing cannot block it.
        assertTrue(SystemClock.uptimeMillis() - tapped < 3_000)
        assertEquals("正在播放", state.text.toString())
        // 13 seconds covers 3 s of preparing plus 10 s of playing, after which the state text goes
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13))
        assertEquals("播放录音", state.text.toString())
    }

    @Test
    fun aPublishedReadingStaysPublishedPastTheTimeLimit() {
        logIn("13912345670")
        val activity = read(2)
        activity.findViewById<View>(R.id.ll_right_publish).performClick()
        TestState.waitUntil { ShadowToast.getTextOfLatestToast() == "发布成功" }

        // the reading was stopped by hand: the three minutes' limit has nothing more to stop
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_score).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_right_publish).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_right_report).visibility)
    }

    @Test
    fun theReportShowsTheScoresOfTheReading() {
        logIn("13900000001")
        // Going by the checks below, the phone, fluency and integrity texts show this bean's
        // third, first and second values, each with one decimal and 分.
        val score = ReadScoreBean(80f, 90f, 96.5f, 80f, 97f, audio)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), ShadowMediaPlayer.MediaInfo(10_000, 0))
        val activity = open<ReadReportActivity> { putExtra("keyReadSource", score).putExtra("keyReadStoryContent", firstStoryText).putExtra("keyReadStoryId", firstStory) }

        assertEquals("朵朵", activity.findViewById<TextView>(R.id.tv_username).text.toString())
        assertEquals(listOf("96.5分", "80.0分", "90.0分"), listOf(R.id.tv_phone_score, R.id.tv_fluency_score, R.id.tv_integrity_score)
            .map { activity.findViewById<TextView>(it).text.toString() })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_medal).visibility)
        assertEquals(firstStoryText, activity.findViewById<TextView>(R.id.tv_read_text).text.toString())
    }

    @Test
    fun theRankFollowsTheProvinceFilterAndPlaysAnotherStudentsReading() {
        logIn("13900000001")
        val activity = open<ReadRankActivity>()
        val list = activity.findViewById<RecyclerView>(R.id.rv_rank)
        val rank = list.adapter as ReadRankSpecialAdapter
        TestState.waitUntil { rank.data.isNotEmpty() }
        // The full rank before any filter, in the server's order, with the logged-in student
        // third.
        assertEquals(listOf("甜甜", "小宇", "朵朵", "乐乐", "萌萌", "浩浩", "阳阳"), rank.data.map { it.studentName })
        // the rows have a tv_rank of their own: the screen's is the one beside tv_tip
        val mine = (activity.findViewById<View>(R.id.tv_tip).parent as ViewGroup).getChildAt(0) as TextView
        assertEquals("我的排名：3", mine.text.toString())

        // The province selector shows a dialog; its views are reached through the window's decor
        // view, since they have no ids here.
        activity.findViewById<View>(R.id.csv_province).performClick()
        TestState.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val all = views(ShadowDialog.getLatestDialog().window!!.decorView)
        val wheel = all.filterIsInstance<NumberPicker>().first()
        // Selects the province by its index in the wheel's displayed values; confirm is then found
        // by its text.
        wheel.value = wheel.displayedValues.indexOf("广东省")
        all.filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
        // After the filter only two students remain, and the logged-in student is not among them,
        // so the label shows 无.
        TestState.waitUntil { rank.data.map { it.studentName } == listOf("甜甜", "乐乐") }
        assertEquals("我的排名：无", mine.text.toString())

        // 甜甜's readings, each with its score, and one of them played
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), ShadowMediaPlayer.MediaInfo(10_000, 0))
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_username)?.text == "甜甜" }.performClick()
        // The dialog loads the student's readings from the server; the test waits until it is the
        // latest dialog shown.
        TestState.waitUntil { ShadowDialog.getLatestDialog() is UserReadDialog }
        val dialog = ShadowDialog.getLatestDialog()
        val rows = dialog.findViewById<ViewGroup>(R.id.ll_record_container)
        assertEquals(listOf("81.0", "86.0", "91.0"), (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_score).text.toString() })
        rows.getChildAt(0).findViewById<View>(R.id.ll_player).performClick()
        // The stop icon appears once the first reading plays, after the tap on its player.
        TestState.waitUntil { rows.getChildAt(0).findViewById<View>(R.id.iv_stop).visibility == View.VISIBLE }
    }
}
