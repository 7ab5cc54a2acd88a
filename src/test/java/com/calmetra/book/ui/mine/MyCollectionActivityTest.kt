/*
 * Verifies the collection screen. A user logs in, and one book and one book list are collected
 * through the real CourseApi calls. MyCollectionActivity's two fragments must then each show the
 * collected item and open its page with the right id extra. The list helper finds a fragment by
 * class and returns its rv_list. The book tab is read first, and the pager is moved to the second
 * page before the album fragment's list is read.
 */
package com.calmetra.book.ui.mine

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.model.bean.CollectRecordCourse
import com.calmetra.book.model.bean.SetCollectBooksStatus
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.ui.course.activity.CourseAlbumActivity
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.ui.mine.activity.MyCollectionActivity
import com.calmetra.book.ui.mine.fragment.CollectionAlbumFragment
import com.calmetra.book.ui.mine.fragment.CollectionBookFragment
import com.calmetra.book.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyCollectionActivityTest {

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    }

    @Test
    fun theCollectedBooksAndBookListsAreListedAndOpenTheirPages() {
        val guid = TestServer.login("13912340301")
        // what the book page and the book-list page store when the user collects them
        val course = RetrofitClient.getService(CourseApi::class.java)
        // blockingFirst makes each collect call complete before the activity is built, so its
        // first load already sees both items.
        course.collectRecordCourse(CollectRecordCourse(guid, "3BE866AC-A2D2-5DF2-858B-EB143A46AFF1")).blockingFirst()
        course.setCollectBooksStatus(SetCollectBooksStatus(guid, "F4E6D2DC-1556-5BCE-AABA-47B21BAE06E5")).blockingFirst()

        val activity = Robolectric.buildActivity(MyCollectionActivity::class.java).setup().get()
        // single needs exactly one attached fragment of that class, and requireView throws if the
        // fragment's view is not yet created.
        fun list(page: Class<*>) = activity.supportFragmentManager.fragments.single { page.isInstance(it) }.requireView().findViewById<RecyclerView>(R.id.rv_list)
        val books = list(CollectionBookFragment::class.java)
        TestState.waitUntil { books.findViewById<TextView>(R.id.tv_title) != null }
        assertEquals("The Red Kite", books.findViewById<TextView>(R.id.tv_title).text.toString())
        // Only the first row is clicked, so this relies on the collected book sitting at position
        // 0.
        books.getChildAt(0).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, detail.component!!.className)
        // The extra must match the id passed to collectRecordCourse above.
        assertEquals("3BE866AC-A2D2-5DF2-858B-EB143A46AFF1", detail.getStringExtra("keyCourseID"))

        // The pager moves to the second page before the album list is looked up and clicked.
        activity.findViewById<ViewPager>(R.id.view_pager).currentItem = 1
        val albums = list(CollectionAlbumFragment::class.java)
        TestState.waitUntil { albums.findViewById<TextView>(R.id.tv_title) != null }
        assertEquals("生活点滴", albums.findViewById<TextView>(R.id.tv_title).text.toString())
        // The count line reads as five books in total, a number taken from the server's data for
        // that book list.
        assertEquals("共5本", albums.findViewById<TextView>(R.id.tv_count).text.toString())
        albums.getChildAt(0).performClick()
        val album = shadowOf(activity).nextStartedActivity
        assertEquals(CourseAlbumActivity::class.java.name, album.component!!.className)
        // The book-list page gets the collected list's id under keyCollectionId, whereas the book
        // page gets keyCourseID.
        assertEquals("F4E6D2DC-1556-5BCE-AABA-47B21BAE06E5", album.getStringExtra("keyCollectionId"))
    }
}
