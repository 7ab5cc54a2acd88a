package com.calmetra.book.model.http

import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.model.bean.GetActivityList
import com.calmetra.book.model.bean.GetClockConfig
import com.calmetra.book.model.bean.GetDictionaryList
import com.calmetra.book.model.bean.GetResourceList
import com.calmetra.book.model.bean.GetVersionList
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.TaskApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CommonApiTest {
    private val common get() = RetrofitClient.getService(CommonApi::class.java)

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
    }

    @Test
    fun theStartConfigurationComesFromTheServerLoggedOut() {
        assertEquals(6, common.getDictionaryList(GetDictionaryList("Grade")).blockingFirst().body.size)
        assertEquals(9, common.getFullGradeList(GetDictionaryList("Grade")).blockingFirst().body.size)
        assertTrue(common.getResourceList(GetResourceList("")).blockingFirst().body
            .single { it.resourceId == "BBBD05CE-E801-4BBE-8C10-F9A980189029" }.content.isNotEmpty())
        assertEquals(7, RetrofitClient.getService(TaskApi::class.java).getClockConfig(GetClockConfig()).blockingFirst().body.size)
        assertEquals("3.0.0", common.getVersionList(GetVersionList("Android")).blockingFirst().body.first().version)

        val splash = common.getActivityList(GetActivityList("50850E4A-E3BA-408A-A9B2-C458F5F2AFF1")).blockingFirst().body.single()
        val image = URL(splash.coverImageUrl).openConnection() as HttpURLConnection
        assertEquals(listOf(200, "image/png"), listOf(image.responseCode, image.contentType))
    }
}
