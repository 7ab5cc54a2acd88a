/*
 * Tests the home page inside MainActivity. Tapping a grade tab must show a CategoryFragment whose
 * MonthCourseAdapter lists that grade's books under month headers, with locked and open books
 * behaving differently. The avatar opens login when logged out and profile editing when logged in,
 * and the search and my plan entries open their screens. setUp loads the grade lists into
 * RuntimePool before start builds the activity. The file also defines clickItem, which
 * CategoryHomeFragmentTest uses too, and a private lookup of a view by its text.
 */
package com.calmetra.book.ui.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.loginWithInfo
import com.calmetra.book.model.bean.GetDictionaryList
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.common.activity.MainActivity
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.ui.home.activity.SearchActivity
import com.calmetra.book.ui.home.adapter.MonthCourseAdapter
import com.calmetra.book.ui.home.fragment.CategoryFragment
import com.calmetra.book.ui.home.fragment.HomeFragment
import com.calmetra.book.ui.mine.activity.MinePlanActivity
import com.calmetra.book.ui.mine.activity.UserEditActivity
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.LockDialog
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

/** The home page: grade tabs (each with its grade's books), the avatar, my plans and the search entry. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(app).clearAllData()
        val common = RetrofitClient.getService(CommonApi::class.java)
        RuntimePool.getInstance().gradeList = common.getDictionaryList(GetDictionaryList("Grade")).blockingFirst().body
        RuntimePool.getInstance().fullGradeList = common.getFullGradeList(GetDictionaryList("Grade")).blockingFirst().body
    }

    /**
     * Builds the activity and forgets what it started while loading, so nextStarted returns only
     * intents caused by taps.
     */
    private fun start() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(app).clearNextStartedActivities()
    }

    /**
     * Throws when nothing was started, which fails the test.
     */
    private fun nextStarted(): String = shadowOf(app).nextStartedActivity.component!!.className

    @Test
    fun aGradeTabShowsThatGradesBooksUnderTheirMonths() {
        TestServer.loginWithInfo("13900000000")
        start()
        val tabs = main.findViewById<View>(R.id.sliding_tab)
        // The third grade in RuntimePool's list, whose label names its tab.
        val third = RuntimePool.getInstance().gradeList!![2]
        tabs.findViewWithText(third.label).performClick()
        val home = main.supportFragmentManager.fragments.single { it is HomeFragment }
        // Finds the page for this grade by its keyGradeId argument, not by its position.
        val page = home.childFragmentManager.fragments.filterIsInstance<CategoryFragment>().single { it.arguments!!.getString("keyGradeId") == third.value }
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_category)
        TestState.waitUntil { (list.adapter as MonthCourseAdapter).data.isNotEmpty() }

        val data = (list.adapter as MonthCourseAdapter).data
        val books = TestServer.store().rows("courses").filter { it.get("FK_GradeDictionaryValue").asString == third.value }
        // Compares the names as sets, so order and repeats do not count; header rows are left out.
        assertEquals(books.map { it.get("RecordCourseName").asString }.toSet(), data.filter { !it.isHeader }.map { it.t.recordCourseName }.toSet())
        // Walks the rows in order: a header sets the current month, and each later book must have
        // an onSaleStartTime in that month. substring(5, 7) is the MM part of a yyyy-MM-dd
        // HH:mm:ss value. A book before any header would be compared with 0.
        var month = 0
        for (item in data) {
            if (item.isHeader) month = item.header.toInt() else assertEquals(month, item.t.onSaleStartTime.substring(5, 7).toInt())
        }

        // a book not on sale yet tells its date; one on sale opens
        val locked = data.indexOfFirst { !it.isHeader && it.t.statusID == 0 }
        list.clickItem(locked)
        val dialog = ShadowDialog.getLatestDialog() as LockDialog
        // Parses the full date and time and shows only the date, in the yyyy年MM月dd日 form.
        val day = SimpleDateFormat("yyyy年MM月dd日").format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(data[locked].t.onSaleStartTime)!!)
        assertEquals("上线日期$day", dialog.findViewById<TextView>(R.id.tv_time).text.toString())
        dialog.findViewById<View>(R.id.center_btn).performClick()
        // The first book on sale, which must open its course screen with its own id.
        val open = data.indexOfFirst { !it.isHeader && it.t.statusID == 1 }
        list.clickItem(open)
        val course = shadowOf(app).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, course.component!!.className)
        assertEquals(data[open].t.recordCourseGuid, course.getStringExtra("keyCourseID"))
    }

    @Test
    fun theAvatarAsksALoggedOutUserToLogInAndTheEntriesOpenTheirScreens() {
        // setUp cleared saved data, so this first screen belongs to a logged-out user.
        start()
        main.findViewById<View>(R.id.iv_head).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted())
        main.findViewById<View>(R.id.ll_search).performClick()
        assertEquals(SearchActivity::class.java.name, nextStarted())
        main.findViewById<View>(R.id.ll_my_plan).performClick()
        assertEquals(MinePlanActivity::class.java.name, nextStarted())

        TestServer.loginWithInfo("13900000000")
        start()
        // After the login, the new screen shows the VIP icon.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.iv_vip).visibility)
        main.findViewById<View>(R.id.iv_head).performClick()
        assertEquals(UserEditActivity::class.java.name, nextStarted())
    }
}

/** Scrolls the item into view, as the user does, and taps it. */
fun RecyclerView.clickItem(position: Int) {
    // Scrolls first, because RecyclerView only binds rows that are on screen.
    scrollToPosition(position)
    // Waits for layout to bind a view holder at the position, then taps that row.
    TestState.waitUntil { findViewHolderForAdapterPosition(position) != null }
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

private fun View.findViewWithText(text: String): View {
    val found = ArrayList<View>()
    // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
    findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    // single() fails if no view, or more than one view, matches.
    return found.single()
}
