/*
 * Tests the discover article screen opened by its id: the page load and read count, the comment
 * list, praise and collect both logged out and logged in, praise of a comment, the share picture
 * and leaving by the back icon. Each test starts from a reset server and cleared preferences,
 * opens the screen with only keyDiscoverId, and checks effects against the server store's rows for
 * this article, fetched through stored.
 */
package com.calmetra.book.ui.discover

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.discover.activity.DiscoverDetailActivity
import com.calmetra.book.util.JsInteraction
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.PhotoDetailDialog
import com.calmetra.book.widget.SharePicDialog
import com.calmetra.book.widget.TopBar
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

/** A discover article: its page, its comments, praise, collect, the share picture and the read count. */
@RunWith(RobolectricTestRunner::class)
class DiscoverDetailActivityTest {
    /**
     * Id of the article present in the server's discover table.
     */
    private val post = "47450121-A970-5F85-B8FC-4B09F7B6086D"

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    }

    /** Opened as a banner or push opens it (linkRouter, type 4). */
    private fun open() = Robolectric.buildActivity(DiscoverDetailActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DiscoverDetailActivity::class.java).putExtra("keyDiscoverId", post)).setup().get()

    private fun comments(list: RecyclerView) = (0 until list.childCount)
        .mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_content)?.text?.toString() }

    /**
     * Rows of a server table whose FK_DiscoverGuid is this article's id, used for comments,
     * praises and favorites.
     */
    private fun stored(name: String) = TestServer.store().rows(name).filter { it.get("FK_DiscoverGuid").asString == post }

    @Test
    fun theArticleShowsItsPageAndCommentsAndCountsARead() {
        // The read count is taken before opening, so the test can check that opening adds exactly
        // one.
        val readsBefore = TestServer.store().find("discover", "PK_DiscoverGuid", post)!!.get("ReadCount").asInt
        val activity = open()
        // The trailing & makes the check fail if the id were only a prefix of a longer value in
        // the URL.
        assertTrue(shadowOf(activity.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.contains("DiscoverGuid=$post&"))
        TestState.waitUntil { activity.findViewById<TextView>(R.id.tv_title).text == "精彩故事" }

        val list = activity.findViewById<RecyclerView>(R.id.rv_comment)
        val expected = stored("discoverComments").map { it.get("RealContent").asString }
        TestState.waitUntil { comments(list).size == expected.size }
        // Compared as sets, so display order is not checked; the size wait above also covers
        // duplicates.
        assertEquals(expected.toSet(), comments(list).toSet())
        TestState.waitUntil { TestServer.store().find("discover", "PK_DiscoverGuid", post)!!.get("ReadCount").asInt == readsBefore + 1 }

        // the page's script, from the WebView's own thread: a picture opens large, a book asks a logged-out user to log in
        val page = shadowOf(activity.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("control") as JsInteraction
        // The script interface is called from a separate thread that is joined, as the WebView
        // would call it off the main thread.
        Thread { page.openImage(activity.getString(R.string.api_base_url) + "media/cover.png") }.apply { start(); join() }
        TestState.waitUntil { ShadowDialog.getLatestDialog() is PhotoDetailDialog }
        Thread { page.goCourseDetail("3367F590-C10B-5211-A4B8-B0D691C4D785") }.apply { start(); join() }
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun praiseAndCollectAreTheStudentsAndAskALoggedOutUserToLogIn() {
        val loggedOut = open()
        loggedOut.findViewById<View>(R.id.iv_zan).performClick()
        // A logged-out praise tap must start LoginActivity rather than record anything.
        assertEquals(LoginActivity::class.java.name, shadowOf(loggedOut).nextStartedActivity.component!!.className)

        val guid = TestServer.login("13912340701")
        val activity = open()
        val count = activity.findViewById<TextView>(R.id.tv_zan_count)
        // The praise count is shown only once the logged-in state has loaded, and it starts at 0
        // for this student.
        TestState.waitUntil { count.visibility == View.VISIBLE }
        assertEquals("0", count.text.toString())
        activity.findViewById<View>(R.id.iv_zan).performClick()
        TestState.waitUntil { count.text == "1" }
        assertEquals(listOf(guid), stored("discoverPraises").map { it.get("FK_StudentGuid").asString })

        activity.findViewById<View>(R.id.iv_collect).performClick()
        // A second tap on collect removes the favorite the first tap stored, so the row count goes
        // from 1 back to 0.
        TestState.waitUntil { stored("discoverFavorites").size == 1 }
        activity.findViewById<View>(R.id.iv_collect).performClick()
        TestState.waitUntil { stored("discoverFavorites").isEmpty() }

        val list = activity.findViewById<RecyclerView>(R.id.rv_comment)
        TestState.waitUntil { comments(list).isNotEmpty() }
        // Looked up again on each call, since rows can be rebound after the praise updates; it
        // takes the first laid-out row that has a praise control.
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.ll_praise) != null }
        row().findViewById<View>(R.id.ll_praise).performClick()
        TestState.waitUntil { row().findViewById<TextView>(R.id.tv_praise_count).text == "1" }
        // single also requires that exactly one comment praise exists in the whole table.
        assertEquals(guid, TestServer.store().rows("discoverCommentPraises").single().get("FK_StudentGuid").asString)
    }

    @Test
    fun sharingOffersTheArticlesSharePicture() {
        TestServer.login("13912340702")
        val activity = open()
        TestState.waitUntil { activity.findViewById<TextView>(R.id.tv_title).text == "精彩故事" }
        activity.findViewById<View>(R.id.iv_share).performClick()
        TestState.waitUntil { ShadowDialog.getLatestDialog() is SharePicDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // the picture the server drew (300 x 420), decoded
        val picture = ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.iv_share_pic).drawable as BitmapDrawable
        // The share picture must be decoded at its full 300 x 420 size.
        assertEquals(listOf(300, 420), listOf(picture.bitmap.width, picture.bitmap.height))

        // the back icon leaves the article
        val back = activity.findViewById<TopBar>(R.id.top_bar).findViewById<View>(R.id.iv_left)
        assertEquals(View.VISIBLE, back.visibility)
        back.performClick()
        assertTrue(activity.isFinishing)
    }
}
