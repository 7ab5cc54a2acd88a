/*
 * Drives the search screen under Robolectric against the test server. Each test opens the
 * activity, types into the search box, fires the IME search action, and polls with
 * TestState.waitUntil until the hint, result or history list is visible and filled. Expected hint
 * titles and course ids are read back from the server's stored course rows. Two small extensions
 * read list state: titles collects the tv_title text of each bound row, and shown checks
 * visibility.
 */
package com.calmetra.book.ui.home

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.ui.home.activity.SearchActivity
import com.calmetra.book.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Searching books: hints while typing, results, and the history of searches. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    /**
     * A getter, so the application is looked up on each access; Robolectric gives every test its
     * own application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test. Clearing the preference store keeps a search history saved by one
     * test out of the next test's history list.
     */
    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(app).clearAllData()
    }

    private fun open(): SearchActivity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()

    /**
     * Reads only rows the RecyclerView has laid out as children, in on-screen order, so off-screen
     * items are missed. mapNotNull skips rows that have no tv_title.
     */
    private fun SearchActivity.titles(list: Int): List<String> {
        val rv = findViewById<RecyclerView>(list)
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString() }
    }

    private fun SearchActivity.shown(list: Int) = findViewById<View>(list).visibility == View.VISIBLE

    @Test
    fun typingHintsTheServersBooksAndATappedHintShowsThatBook() {
        val search = open()
        val box = search.findViewById<EditText>(R.id.et_search)
        box.setText("moon")
        // Waiting for the result list makes the first search complete before the text changes
        // again.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestState.waitUntil { search.shown(R.id.rv_result) }
        // new text after a search is hinted too
        box.setText("boat")
        TestState.waitUntil { search.shown(R.id.rv_hint) && search.titles(R.id.rv_hint).isNotEmpty() }
        // The expected hints are every stored course name containing "boat", ignoring case.
        // Comparing as sets ignores row order.
        val named = TestServer.store().rows("courses").map { it.get("RecordCourseName").asString }.filter { it.contains("boat", true) }
        assertEquals(named.toSet(), search.titles(R.id.rv_hint).toSet())

        val hint = search.findViewById<RecyclerView>(R.id.rv_hint)
        // indexOf gives -1 for an absent title; the set check above has already shown this one is
        // present.
        val paper = search.titles(R.id.rv_hint).indexOf("Paper Boats")
        hint.clickItem(paper)
        TestState.waitUntil { search.shown(R.id.rv_result) && search.titles(R.id.rv_result).isNotEmpty() }
        assertEquals(listOf("Paper Boats"), search.titles(R.id.rv_result))
        search.findViewById<RecyclerView>(R.id.rv_result).clickItem(0)
        // nextStartedActivity consumes the intent recorded by the click on the first result.
        val course = shadowOf(app).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, course.component!!.className)
        // The extra must be the stored course's primary key, looked up by its name in the server
        // store.
        assertEquals(TestServer.store().find("courses", "RecordCourseName", "Paper Boats")!!.get("PK_RecordCourseGuid").asString,
            course.getStringExtra("keyCourseID"))
    }

    @Test
    fun aSearchIsKeptInTheHistoryUntilCleared() {
        val first = open()
        first.findViewById<EditText>(R.id.et_search).setText("moon")
        first.findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        TestState.waitUntil { first.shown(R.id.rv_result) && first.titles(R.id.rv_result).isNotEmpty() }
        assertEquals(listOf("The Moon Cake Party"), first.titles(R.id.rv_result))

        // A second activity in the same test reads the history saved by the first, so the history
        // outlives the screen that made it.
        val again = open()
        TestState.waitUntil { again.titles(R.id.rv_history).isNotEmpty() }
        assertEquals(listOf("moon"), again.titles(R.id.rv_history))
        again.findViewById<View>(R.id.tv_clear).performClick()
        TestState.waitUntil { again.titles(R.id.rv_history).isEmpty() }
        // A third instance is asserted at once, with no waitUntil, to check that clearing was
        // persisted and not only removed from the list on screen.
        val cleared = open()
        assertEquals(emptyList<String>(), cleared.titles(R.id.rv_history))
    }
}
