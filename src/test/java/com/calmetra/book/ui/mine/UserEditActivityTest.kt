/*
 * Drives the profile editor the way a user does, against the test server. Each test logs a student
 * in and puts the grade list and the profile into RuntimePool before the activity is built. It
 * then fills the fields and works the picker dialogs by walking their view trees. The outcome is
 * read back from three places: the server's students row, the latest toast and the pool.
 */
package com.calmetra.book.ui.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.model.bean.GetDictionaryList
import com.calmetra.book.model.bean.GetUserBasicInfo
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.mine.activity.UserEditActivity
import com.calmetra.book.util.SharedPreUtils
import com.yuyh.library.imgsel.ui.ISListActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
import java.net.URL

/** The profile editor: name, sex, birthday, grade, province and city, and the avatar uploaded before the save. */
@RunWith(RobolectricTestRunner::class)
class UserEditActivityTest {

    @Before
    fun setUp() {
        // Each test starts from a reset TestState, an empty server store and cleared shared
        // preferences, so no login or profile carries over from an earlier test.
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    }

    /** Logs in and keeps the profile and the grades as the login and start screens do; the editor. */
    private fun edit(phone: String): Pair<String, UserEditActivity> {
        val guid = TestServer.login(phone)
        val pool = RuntimePool.getInstance()
        // The grade list is fetched synchronously with blockingFirst, so the pool is filled before
        // the activity is created on the next line.
        pool.fullGradeList = RetrofitClient.getService(CommonApi::class.java).getFullGradeList(GetDictionaryList("Grade")).blockingFirst().body
        pool.userBasicInfo = RetrofitClient.getService(UserApi::class.java).getUserBasicInfo(GetUserBasicInfo(guid, "")).blockingFirst().body
        // setup() runs the activity through create, start and resume. The guid is returned
        // alongside the activity so tests can look up the student's row afterwards.
        return guid to Robolectric.buildActivity(UserEditActivity::class.java).setup().get()
    }

    /**
     * Flattens a view tree depth-first, each parent before its children. Tree order is what
     * decides which NumberPicker is matched with which row in pick.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** Turns the wheels of the dialog that is up to the rows named, as a finger does, and taps 确定. */
    private fun pick(vararg rows: String) {
        val all = views(ShadowDialog.getLatestDialog().window!!.decorView)
        // zip stops at the shorter list. Wheels beyond the rows given are left as they are, and
        // extra rows are ignored.
        for ((wheel, row) in all.filterIsInstance<NumberPicker>().zip(rows)) {
            val old = wheel.value
            // indexOf looks the row up by its shown label. For example, "03月" on the month wheel
            // gives that label's position.
            wheel.value = wheel.displayedValues.indexOf(row)
            // Setting value directly does not call the change listener, so the shadow's listener
            // is fired by hand. This makes the dialog react as it would to a real turn.
            shadowOf(wheel).onValueChangeListener?.onValueChange(wheel, old, wheel.value)
        }
        // The first TextView in tree order whose text is 确定 is taken as the confirm button.
        all.filterIsInstance<TextView>().first { it.text == "确定" }.performClick()
    }

    /**
     * Looks up the row by its primary key; the !! fails the test if the student has no row.
     */
    private fun student(guid: String) = TestServer.store().find("students", "PK_StudentGuid", guid)!!

    @Test
    fun aNewStudentFillsInTheProfileAndThePickedAvatarIsUploadedBeforeTheSave() {
        val (guid, activity) = edit("13912340101")
        val save = activity.findViewById<TextView>(R.id.tv_save)
        // A newly registered student has an empty profile, so save starts disabled.
        assertFalse(save.isEnabled)

        activity.findViewById<EditText>(R.id.et_username).setText("小明明")
        activity.findViewById<View>(R.id.ll_girl).performClick()
        activity.findViewById<View>(R.id.sv_birthday).performClick()
        // Three wheels in tree order are set to year, month and day.
        pick("2015年", "03月", "14日")
        activity.findViewById<View>(R.id.sv_grade).performClick()
        pick("三年级")
        activity.findViewById<View>(R.id.sv_city).performClick()
        pick("浙江省", "宁波市")
        // Save becomes enabled only after the name, sex, birthday, grade and city have all been
        // filled in.
        assertTrue(save.isEnabled)
        save.performClick()
        // With no avatar chosen, the save stops at a toast and does not finish the screen.
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.iv_head).performClick()
        // Tapping the head image starts the image chooser for a result; the recorded intent is
        // taken so it can be answered.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ISListActivity::class.java.name, chooser.intent.component!!.className)
        val photo = File(activity.cacheDir, "head.jpg")
        // A real 8×8 JPEG is written so the upload has actual bytes to send and compare.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Answers the chooser with RESULT_OK and the image path under the library's result key, as
        // the chooser itself would.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(ISListActivity.INTENT_RESULT_IMAGES, arrayListOf(photo.path)))

        save.performClick()
        // The screen finishes only after the upload and the save have both completed, so waiting
        // for finishing orders the checks below after them.
        TestState.waitUntil { activity.isFinishing }

        val stored = student(guid)
        assertEquals("小明明", stored.get("StudentName").asString)
        // SexID 2 follows from tapping ll_girl.
        assertEquals(2, stored.get("SexID").asInt)
        // The picks 2015年, 03月 and 14日 are stored as 2015-03-14.
        assertEquals("2015-03-14", stored.get("Birthday").asString)
        // The picked 三年级 is stored as its dictionary value "3", not as its name.
        assertEquals("3", stored.get("FK_GradeDictionaryValue").asString)
        assertEquals("浙江省" to "宁波市", stored.get("ProvinceName").asString to stored.get("CityName").asString)
        val avatar = stored.get("Avatar").asString
        assertTrue(avatar, avatar.startsWith(activity.getString(R.string.api_base_url)))
        // The avatar URL points at the API base, and downloading it returns exactly the bytes of
        // the file that was picked.
        assertArrayEquals(photo.readBytes(), URL(avatar).readBytes())
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // After the save, the pool's profile carries the new grade name, so other screens reading
        // the pool see it.
        assertEquals("三年级", RuntimePool.getInstance().userBasicInfo!!.gradeName)
    }

    @Test
    fun theSaveAsksForATwoLetterNameAndKeepsTheAvatarOnTheServer() {
        // This phone number belongs to a student whose profile is already complete and has an
        // avatar. That avatar is read first so it can be compared after the save.
        val (guid, activity) = edit("13800000000")
        val avatar = student(guid).get("Avatar").asString
        activity.findViewById<EditText>(R.id.et_username).setText("书")
        activity.findViewById<View>(R.id.tv_save).performClick()
        // A one-character name is rejected with a toast before anything is sent.
        assertEquals("昵称最少2个字", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.et_username).setText("书虫")
        activity.findViewById<View>(R.id.tv_save).performClick()
        TestState.waitUntil { activity.isFinishing }
        assertEquals("书虫", student(guid).get("StudentName").asString)
        // With no new image picked, the stored avatar is unchanged.
        assertEquals(avatar, student(guid).get("Avatar").asString)
    }
}
