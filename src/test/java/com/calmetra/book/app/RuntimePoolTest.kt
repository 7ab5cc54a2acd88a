/*
 * Checks that values written through RuntimePool's setters are also saved in SharedPreUtils and
 * survive TestState.newProcess(). When no in-memory value exists, the pool reads the saved one
 * back; when memory holds a value, it wins over the preferences.
 */
package com.calmetra.book.app

import com.calmetra.book.TestState
import com.calmetra.book.model.bean.common.DictionaryBean
import com.calmetra.book.model.bean.user.UserBasicBean
import com.calmetra.book.util.ContextHolder
import com.calmetra.book.util.SharedPreUtils
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RuntimePoolTest {
    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // ContextHolder and SharedPreUtils get the application before the pool is reset, so the
        // pool can reach the preferences.
        ContextHolder.init(app)
        SharedPreUtils.getInstance(app)
        TestState.newProcess()
    }

    @Test
    fun gradeListOutlivesTheProcessThroughPreferences() {
        val grades = listOf(DictionaryBean("一年级", "1", 1), DictionaryBean("二年级", "2", 2))
        RuntimePool.getInstance().gradeList = grades

        // After the reset only the preferences can still hold the grades.
        TestState.newProcess()

        // The instance property and getInstance() are both used to read the same pool.
        assertEquals(grades, RuntimePool.instance.gradeList)
        assertNull("other lists stay unset", RuntimePool.instance.fullGradeList)
    }

    @Test
    fun userInfoIsReadFromPreferencesOnlyWhenMemoryHasNone() {
        val saved = Gson().fromJson("{\"StudentName\":\"小明\"}", UserBasicBean::class.java)
        RuntimePool.getInstance().userBasicInfo = saved
        TestState.newProcess()
        assertEquals("小明", RuntimePool.getInstance().userBasicInfo?.studentName)

        // Clearing the store after the info has been read back shows it is no longer taken from
        // preferences.
        SharedPreUtils.getInstance().clearAllData()
        assertEquals("memory wins while it holds a value", "小明", RuntimePool.getInstance().userBasicInfo?.studentName)
    }
}
