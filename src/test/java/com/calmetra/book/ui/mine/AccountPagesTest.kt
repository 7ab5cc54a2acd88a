/*
 * Checks the account-side screens: the About page's two agreement links, the agreement pages
 * showing HTML from the server's resource list, and the invite-record list for a logged-in user.
 * The test fetches the resource list through the real CommonApi service and stores it in
 * RuntimePool.resourceList before building the two agreement activities. The invite test logs in
 * on the test server first, then polls until the RecyclerView has bound a row.
 */
package com.calmetra.book.ui.mine

import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.model.bean.GetResourceList
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.ui.common.activity.PrivateProtocolActivity
import com.calmetra.book.ui.common.activity.UserProtocolActivity
import com.calmetra.book.ui.mine.activity.AboutUsActivity
import com.calmetra.book.ui.mine.activity.InviteRecordActivity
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
class AccountPagesTest {

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    }

    @Test
    fun aboutUsLeadsToTheAgreementsWhichShowTheServersTexts() {
        val about = Robolectric.buildActivity(AboutUsActivity::class.java).setup().get()
        // Each click is checked right after it, because nextStartedActivity hands out one recorded
        // intent per call.
        about.findViewById<TextView>(R.id.tv_user_protocol).performClick()
        assertEquals(UserProtocolActivity::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)
        about.findViewById<TextView>(R.id.tv_user_private_protocol).performClick()
        assertEquals(PrivateProtocolActivity::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)

        // the start screen keeps the resource list, which holds both agreements
        TestServer.start()
        // blockingFirst waits for the service's first emission, so resourceList is set before
        // either agreement activity is built.
        val resources = RetrofitClient.getService(CommonApi::class.java).getResourceList(GetResourceList("")).blockingFirst().body
        RuntimePool.getInstance().resourceList = resources
        val user = Robolectric.buildActivity(UserProtocolActivity::class.java).setup().get()
        val private = Robolectric.buildActivity(PrivateProtocolActivity::class.java).setup().get()
        // single throws unless exactly one resource has the id. The WebView shadow's last
        // loadDataWithBaseURL data must equal that resource's content.
        assertEquals(resources.single { it.resourceId == "BBBD05CE-E801-4BBE-8C10-F9A980189029" }.content,
            shadowOf(user.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data)
        assertEquals(resources.single { it.resourceId == "CA13DFAE-F23D-4C53-8561-53C678173C65" }.content,
            shadowOf(private.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun theInviteRecordsListTheFriendsTheUserInvited() {
        // Login comes before the activity is built, because the list belongs to the logged-in
        // user.
        TestServer.login("13800000000")
        val activity = Robolectric.buildActivity(InviteRecordActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_invite_record)
        // Any tv_name inside the list means at least one row has been bound.
        TestState.waitUntil { list.findViewById<TextView>(R.id.tv_name) != null }

        // The count line must state two invited users, matching the two names checked below.
        assertEquals("你已成功邀请2个用户", activity.findViewById<TextView>(R.id.tv_invite_count).text.toString())
        // Names are read from the laid-out children in display order, so the order of the expected
        // list matters.
        val names = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_name)?.text?.toString() }
        assertEquals(listOf("豆豆", "果果"), names)
    }
}
