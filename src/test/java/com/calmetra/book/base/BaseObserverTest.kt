/*
 * Sends a CollectionBookPresenter request through TestServer while the pool holds an access token
 * the server never issued. In the first test, the refresh token renews the session: the new pair
 * is written to the pool and to SharedPreUtils, the view gets neither a list nor an error, and it
 * ends in its main state. In the second test there is no refresh token, so the stale token sends
 * the user to LoginActivity. A stub view records callbacks in two fields that the assertions read.
 */
package com.calmetra.book.base

import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.contract.mine.CollectionBookContract
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.presenter.mine.CollectionBookPresenter
import com.calmetra.book.util.SharedPreUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.calmetra.book.ui.LoginActivity

@RunWith(RobolectricTestRunner::class)
class BaseObserverTest {
    /**
     * Collects list and error callbacks in order, while shown keeps only the latest of the main
     * and loading states.
     */
    private val states = mutableListOf<String>()
    private var shown = ""

    /**
     * Stub view wired to the presenter through attach.
     */
    private val view = object : CollectionBookContract.View {
        override fun showBookList(courseList: List<CourseBean>?) { states += "list" }
        override fun showMoreBookList(courseList: List<CourseBean>?) {}
        override fun showErrorMsg(msg: String) { states += "error: $msg" }
        override fun stateMain() { shown = "main" }
        override fun stateLoading() { shown = "loading" }
        override fun stateError() {}
        override fun stateEmpty() {}
    }

    @Test
    fun aStaleTokenIsRenewedWithTheRefreshTokenAndKept() {
        TestState.newProcess()
        TestServer.reset()
        // With the preferences cleared, the saved access token stays empty until the renewal
        // writes one, which is what the wait below detects.
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
        TestServer.login("13912345678")
        val pool = RuntimePool.getInstance()
        // Kept so the test can show the refresh token itself was replaced.
        val refreshToken = pool.refreshToken
        pool.accessToken = "a token the server never issued"

        val presenter = CollectionBookPresenter().apply { attach(view) }
        presenter.getCollectionList()
        // Renewal finishes off the test thread, so the test waits for the saved token to appear.
        TestState.waitUntil { SharedPreUtils.getInstance().getValue("accessToken", "").isNotEmpty() }

        assertEquals(pool.accessToken, SharedPreUtils.getInstance().getValue("accessToken", ""))
        assertEquals(pool.refreshToken, SharedPreUtils.getInstance().getValue("refreshToken", ""))
        assertNotEquals(refreshToken, pool.refreshToken)
        // An empty list means neither showBookList nor showErrorMsg was reached after the renewal.
        assertEquals("the request itself is not repeated", emptyList<String>(), states)
        assertEquals("the view leaves its loading state", "main", shown)
    }

    @Test
    fun withoutARefreshTokenAStaleTokenLeadsToLogin() {
        TestState.newProcess()
        TestServer.reset()
        TestServer.login("13912345678")
        // a new process restores the access token but not the refresh token
        RuntimePool.getInstance().refreshToken = null
        RuntimePool.getInstance().accessToken = "a token the server never issued"

        CollectionBookPresenter().apply { attach(view) }.getCollectionList()
        val app = RuntimeEnvironment.getApplication()
        var started: android.content.Intent? = null
        // Polls until a started activity appears and keeps it, since the redirect comes from the
        // asynchronous failure.
        TestState.waitUntil { started = shadowOf(app).nextStartedActivity; started != null }

        assertEquals(LoginActivity::class.java.name, started!!.component!!.className)
        assertEquals(emptyList<String>(), states)
    }
}
