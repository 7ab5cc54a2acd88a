/*
 * Tests the featured page of MainActivity against TestServer's store. setUp clears saved data and
 * loads both grade lists into RuntimePool before any screen is built. start logs a user in, builds
 * MainActivity, waits for the album sections and clears the record of started activities, so later
 * checks see only what taps start. The tests cover the banner's ads and click count, the lock
 * dialog of an upcoming book, an album section's header, more link and first book, and the trial
 * banner shown or hidden by VIP status.
 */
package com.calmetra.book.ui.home

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.loginWithInfo
import com.calmetra.book.model.bean.GetDictionaryList
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.ui.common.activity.MainActivity
import com.calmetra.book.ui.common.activity.ProductActivity
import com.calmetra.book.ui.course.activity.CourseAlbumActivity
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.LockDialog
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat

/** The featured page (精选): banner, upcoming books, album sections and the trial banner. */
@RunWith(RobolectricTestRunner::class)
class CategoryHomeFragmentTest {
    /**
     * A getter, so each use reads the current Robolectric application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(app).clearAllData()
        val common = RetrofitClient.getService(CommonApi::class.java)
        // Both grade lists are fetched synchronously with blockingFirst, so MainActivity finds
        // them when it is built.
        RuntimePool.getInstance().gradeList = common.getDictionaryList(GetDictionaryList("Grade")).blockingFirst().body
        RuntimePool.getInstance().fullGradeList = common.getFullGradeList(GetDictionaryList("Grade")).blockingFirst().body
    }

    /** The main screen for the phone's user, its home page loaded. */
    private fun start(phone: String) {
        TestServer.loginWithInfo(phone)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Album sections appearing in ll_course_collection are taken as the sign that the page has
        // loaded.
        TestState.waitUntil { main.findViewById<LinearLayout>(R.id.ll_course_collection).childCount > 0 }
        // Drops intents started while the page loaded, so nextStartedActivity returns only those
        // caused by the test's taps.
        shadowOf(app).clearNextStartedActivities()
    }

    @Test
    fun theBannerShowsTheServersAdsAndATapOpensItsTarget() {
        // The banner's ads as stored under this key of the store's ads object; the test reads from
        // it after the tap as well.
        val ads = TestServer.store().db.getAsJsonObject("ads").getAsJsonArray("A657F83F-49CD-4A08-ADEB-03862ED6C419")
        start("13900000000")
        val banner = main.findViewById<Banner<AdvertisementBean, *>>(R.id.banner)
        // realCount counts the ads, not the looped pages.
        TestState.waitUntil { banner.realCount == ads.size() }

        // The ViewPager2's first child is its internal RecyclerView, which holds the page views.
        val pages = banner.viewPager2.getChildAt(0) as RecyclerView
        TestState.waitUntil { pages.findViewHolderForAdapterPosition(banner.viewPager2.currentItem) != null }
        pages.findViewHolderForAdapterPosition(banner.viewPager2.currentItem)!!.itemView.performClick()
        // getRealPosition turns the looped pager position into an index in the ad list.
        val shown = ads[banner.adapter.getRealPosition(banner.viewPager2.currentItem)].asJsonObject
        val target = shadowOf(app).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, target.component!!.className)
        assertEquals(shown.get("RedirectParameter").asString, target.getStringExtra("keyCourseID"))
        // The ad's Clicks count in the store must reach 1; this is waited for, since it may be set
        // after the screen starts.
        TestState.waitUntil { shown.get("Clicks")?.asInt == 1 }
    }

    @Test
    fun anUpcomingBookTellsItsDateAndAnAlbumSectionOpensTheAlbumAndItsBooks() {
        start("13900000000")
        val upcoming = main.findViewById<RecyclerView>(R.id.rv_in_coming)
        // The earliest not-yet-on-sale course. OnSaleDate strings in yyyy-MM-dd form sort by date
        // when compared as text, and this course is expected first in the upcoming list.
        val soon = TestServer.store().rows("courses").filter { it.get("StatusID").asInt == 0 }.minByOrNull { it.get("OnSaleDate").asString }!!
        upcoming.clickItem(0)
        // Rewrites the stored yyyy-MM-dd date into the yyyy年MM月dd日 form the dialog shows.
        val day = SimpleDateFormat("yyyy年MM月dd日").format(SimpleDateFormat("yyyy-MM-dd").parse(soon.get("OnSaleDate").asString)!!)
        assertEquals("上线日期$day", (ShadowDialog.getLatestDialog() as LockDialog).findViewById<TextView>(R.id.tv_time).text.toString())

        val album = TestServer.store().rows("albums").first()
        // The first album row in the store is expected as the first section on the page.
        val section = main.findViewById<LinearLayout>(R.id.ll_course_collection).getChildAt(0)
        assertEquals(album.get("Section").asString, section.findViewById<TextView>(R.id.tv_collection_name).text.toString())
        assertEquals(album.get("BooksTag").asString, section.findViewById<TextView>(R.id.tv_collection_tag).text.toString())
        // The count text is built from the number of ids in the album's Courses array.
        assertEquals("共${album.getAsJsonArray("Courses").size()}本", section.findViewById<TextView>(R.id.tv_book_count).text.toString())
        section.findViewById<View>(R.id.tv_collection_further).performClick()
        val albumScreen = shadowOf(app).nextStartedActivity
        assertEquals(CourseAlbumActivity::class.java.name, albumScreen.component!!.className)
        assertEquals(album.get("PK_RecordCourseBooksGuid").asString, albumScreen.getStringExtra("keyCollectionId"))
        // The section's first book opens the course whose id is first in Courses.
        section.findViewById<RecyclerView>(R.id.rv_course_book).clickItem(0)
        val book = shadowOf(app).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, book.component!!.className)
        assertEquals(album.getAsJsonArray("Courses")[0].asString, book.getStringExtra("keyCourseID"))
    }

    @Test
    fun theTrialBannerShowsToANonMemberAndOpensTheTrialPage() {
        // start can run twice in one test; each call builds a new MainActivity for the newly
        // logged-in user.
        start("13900000004")  // no VIP
        val trial = main.findViewById<View>(R.id.iv_trail_banner)
        assertEquals(View.VISIBLE, trial.visibility)
        trial.performClick()
        val product = shadowOf(app).nextStartedActivity
        assertEquals(ProductActivity::class.java.name, product.component!!.className)
        // The trial banner opens ProductActivity with KeyProductType 1.
        assertEquals(1, product.getIntExtra("KeyProductType", 0))

        start("13900000000")  // a VIP
        // For a VIP the same banner is hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.iv_trail_banner).visibility)
    }
}
