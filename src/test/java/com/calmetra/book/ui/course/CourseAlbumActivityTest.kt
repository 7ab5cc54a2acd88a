/*
 * Robolectric test for the album screen against the test server. It opens CourseAlbumActivity for
 * the first album the server holds, then compares the title, description, book count and book
 * names with that album's row and the course rows it lists. It taps the collect button twice and
 * checks that the albumFavorites table gains and then loses the row for this student and album,
 * while the label switches between its two texts. Last, tapping the first book must start
 * CourseDetailActivity with that book's course ID.
 */
package com.calmetra.book.ui.course

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.ui.course.activity.CourseAlbumActivity
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.ui.home.clickItem
import com.calmetra.book.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An album (book list): its info and books, and collecting it. */
@RunWith(RobolectricTestRunner::class)
class CourseAlbumActivityTest {
    /**
     * A getter, so each use reads the current test application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(app).clearAllData()
    }

    @Test
    fun theAlbumShowsItsBooksAndCollectingItIsStored() {
        // GUID of the logged-in student, used to find the favorite row.
        val me = TestServer.login("13900000000")
        // The expected values are read from this row rather than written into the test.
        val album = TestServer.store().rows("albums").first()
        val id = album.get("PK_RecordCourseBooksGuid").asString
        val screen = Robolectric.buildActivity(CourseAlbumActivity::class.java, Intent(app, CourseAlbumActivity::class.java).putExtra("keyCollectionId", id)).setup().get()
        val label = screen.findViewById<TextView>(R.id.tv_collection)
        val collect = screen.findViewById<View>(R.id.ll_collection)
        val books = screen.findViewById<RecyclerView>(R.id.rv_album)
        // the collect button shows once the album and its collected state have come
        TestState.waitUntil { collect.visibility == View.VISIBLE && books.childCount > 0 }

        assertEquals(album.get("RecordCourseBooksName").asString, screen.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(album.get("BookRecommendWords").asString, screen.findViewById<TextView>(R.id.tv_desc).text.toString())
        val courses = album.getAsJsonArray("Courses").map { it.asString }
        // The count label is built from the number of course IDs in the album row; three IDs give
        // 共3本.
        assertEquals("共${courses.size}本", screen.findViewById<TextView>(R.id.tv_count).text.toString())
        // Only laid-out children are read, so the comparison assumes every book of the album is on
        // screen at once.
        val names = (0 until books.childCount).map { books.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() }
        // Order matters: the list must show the books in the order the album row lists their IDs.
        assertEquals(courses.map { TestServer.store().find("courses", "PK_RecordCourseGuid", it)!!.get("RecordCourseName").asString }, names)

        // A lambda, so each call queries the store afresh after the latest tap.
        val favorite = { TestServer.store().rows("albumFavorites").find { it.get("FK_StudentGuid").asString == me && it.get("FK_RecordCourseBooksGuid").asString == id } }
        assertEquals("收藏", label.text.toString())
        // Each tap toggles the collection; waiting on the label keeps the server check after the
        // request has ended.
        collect.performClick()
        TestState.waitUntil { label.text == "已收藏" }
        assertNotNull(favorite())
        collect.performClick()
        TestState.waitUntil { label.text == "收藏" }
        assertNull(favorite())

        books.clickItem(0)
        val book = shadowOf(app).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, book.component!!.className)
        // The book's intent carries the first course ID under keyCourseID.
        assertEquals(courses[0], book.getStringExtra("keyCourseID"))
    }
}
