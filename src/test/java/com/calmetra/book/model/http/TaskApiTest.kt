package com.calmetra.book.model.http

import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.model.bean.CheckIn
import com.calmetra.book.model.bean.GetAllStarCount
import com.calmetra.book.model.bean.GetCheckInInfo
import com.calmetra.book.model.bean.GetClockConfig
import com.calmetra.book.model.bean.GetSignRemindConfig
import com.calmetra.book.model.bean.GetStarRankList
import com.calmetra.book.model.bean.SetSignRemind
import com.calmetra.book.model.http.api.TaskApi
import com.calmetra.book.model.http.api.UserApi
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskApiTest {
    private val task get() = RetrofitClient.getService(TaskApi::class.java)

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
    }

    @Test
    fun checkingInStartsTheStreakEarnsStarsAndEntersTheRank() {
        val me = TestServer.login("13912345678")
        assertEquals(0, task.getCheckInInfo(GetCheckInInfo(me)).blockingFirst().body.isCheckInToday)

        val words = task.checkIn(CheckIn(me)).blockingFirst().body
        val firstDay = task.getClockConfig(GetClockConfig()).blockingFirst().body.first()
        assertEquals(firstDay.signInYesterday, words)
        val info = task.getCheckInInfo(GetCheckInInfo(me)).blockingFirst().body
        assertEquals(1, info.signCount)
        assertEquals(1, info.isCheckInToday)
        assertEquals(firstDay.bonus, RetrofitClient.getService(UserApi::class.java).getAllStarCount(GetAllStarCount(me)).blockingFirst().body)
        val rank = task.getStarRankList(GetStarRankList(me, "", "", 1, 100)).blockingFirst().body
        assertEquals(1, rank.rankingList[rank.currentStudentRank - 1].signCount)

        task.setSignRemind(SetSignRemind(me, 1, "18:00")).blockingFirst()
        assertEquals("18:00", task.getSignRemindConfig(GetSignRemindConfig(me)).blockingFirst().body.pushTime)
    }
}
