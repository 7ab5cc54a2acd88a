/*
 * Covers the settings screen and account removal against the test server. loggedIn logs in, saves
 * the access token in SharedPreUtils and loads RuntimePool.userBasicInfo.
 * assertBackOnTheMainScreenLoggedOut is the shared check that both logout and removal end on a new
 * MainActivity task, with the token and user info gone from memory and from preferences. Confirm
 * dialogs are answered by clicking a button on the latest dialog. Version checks are driven by
 * adding rows to the server's versions array.
 */
package com.calmetra.book.ui.mine

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.model.bean.GetUserBasicInfo
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.common.activity.MainActivity
import com.calmetra.book.ui.mine.activity.RemoveAccountActivity
import com.calmetra.book.ui.mine.activity.SettingActivity
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.VersionCheckDialog
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Settings: log out, clear the image cache, check the version; and deleting the account. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    }

    /**
     * The token is copied into preferences here, so the logged-out check can see it removed from
     * storage as well as from RuntimePool.
     */
    private fun loggedIn(phone: String): String {
        val guid = TestServer.login(phone)
        SharedPreUtils.getInstance().saveValue("accessToken", RuntimePool.getInstance().accessToken)
        RuntimePool.getInstance().userBasicInfo = RetrofitClient.getService(UserApi::class.java).getUserBasicInfo(GetUserBasicInfo(guid, "")).blockingFirst().body
        return guid
    }

    /** Answers the confirm dialog that is up: tv_sure is onYes, tv_cancel onNo. */
    private fun answer(button: Int) = ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()

    /**
     * flags is compared for equality, so the intent must carry exactly CLEAR_TASK and NEW_TASK and
     * no other flag.
     */
    private fun assertBackOnTheMainScreenLoggedOut(intent: Intent) {
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags)
        assertNull(RuntimePool.getInstance().accessToken)
        assertNull(RuntimePool.getInstance().userBasicInfo)
        assertEquals("", SharedPreUtils.getInstance().getValue("accessToken", ""))
    }

    @Test
    fun logOutForgetsTheAccountAndReturnsToTheMainScreen() {
        loggedIn("13900000000")
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The dialog asks whether to log out; tv_sure confirms.
        activity.findViewById<View>(R.id.tv_log_out).performClick()
        assertEquals("确定要退出账号？", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_desc).text.toString())
        answer(R.id.tv_sure)
        assertBackOnTheMainScreenLoggedOut(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun deletingTheAccountRemovesTheStudentFromTheServer() {
        // Built before any login, so the remove-account click only shows a toast saying no account
        // is logged in.
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.layout_remove_account).performClick()
        assertEquals("未登录账户", ShadowToast.getTextOfLatestToast())

        val guid = loggedIn("13912340201")
        // The same activity is clicked again after login, so the logged-in check happens at click
        // time.
        activity.findViewById<View>(R.id.layout_remove_account).performClick()
        val next = shadowOf(activity).nextStartedActivity
        // The intent SettingActivity started is used to build RemoveAccountActivity, so whatever
        // it carries reaches the new screen.
        val remove = Robolectric.buildActivity(RemoveAccountActivity::class.java, next).setup().get()
        remove.findViewById<View>(R.id.tv_remove_account).performClick()
        // Removal goes through the server, so the test polls until the next screen starts before
        // it checks the store.
        TestState.waitUntil { shadowOf(remove).peekNextStartedActivity() != null }

        // find returns null once the student row is gone.
        assertNull(TestServer.store().find("students", "PK_StudentGuid", guid))
        assertBackOnTheMainScreenLoggedOut(shadowOf(remove).nextStartedActivity)
    }

    @Test
    fun clearingTheCacheEmptiesGlidesDiskCacheAndTellsHowMuch() {
        // Glide is a singleton kept across tests; each test's application has its own cache folder
        Glide.tearDown()
        // !! fails the test if Glide gives no cache folder. The file's 2048 bytes are what the
        // toast later reports.
        val cached = File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication())!!, "picture.0")
        cached.writeBytes(ByteArray(2048))
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.rl_clear_cache).performClick()
        // the dialog's right button says 确定 here and answers onNo
        assertEquals("确定", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).text.toString())
        answer(R.id.tv_cancel)
        // 2048 / 1024 = 2, shown with two decimals as 2.00KB. The toast is asserted at once, while
        // the file's removal is polled for.
        assertEquals("缓存清理成功:已清理2.00KB缓存", ShadowToast.getTextOfLatestToast())
        TestState.waitUntil { !cached.exists() }
    }

    /**
     * Each call appends an Android version row straight into the server store, so the next check
     * sees it without restarting the activity.
     */
    private fun publish(version: String, force: Int) = TestServer.store().arr("versions").add(JsonObject().apply {
        addProperty("PlatformName", "Android"); addProperty("Version", version); addProperty("IsForce", force)
        addProperty("ShowDialog", 0); addProperty("UpdateContent", "新版本")
    })

    @Test
    fun theVersionCheckOffersTheNewestVersionForcedIfAnyNewerOneIs() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.rl_version_check).performClick()
        // With no version published yet, exactly one toast is expected, saying the app is already
        // the latest version.
        TestState.waitUntil { ShadowToast.shownToastCount() == 1 }
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast())

        // released since: a forced fix, then an optional version
        publish("3.0.1", 1)
        // The dialog shows the newest version, 3.1.0. Its close button is hidden because the
        // forced 3.0.1 is also newer.
        publish("3.1.0", 0)
        activity.findViewById<View>(R.id.rl_version_check).performClick()
        TestState.waitUntil { ShadowDialog.getLatestDialog() is VersionCheckDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("V3.1.0", dialog.findViewById<TextView>(R.id.tv_version).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.iv_close).visibility)
    }
}
