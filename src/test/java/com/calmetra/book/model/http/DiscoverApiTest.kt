package com.calmetra.book.model.http

import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.model.bean.AddStudentRecordCourse
import com.calmetra.book.model.bean.CreateDiscoverComment
import com.calmetra.book.model.bean.CreateStudentReadPlan
import com.calmetra.book.model.bean.GetActivityList
import com.calmetra.book.model.bean.GetDiscoverCollectionPage
import com.calmetra.book.model.bean.GetDiscoverCommentList
import com.calmetra.book.model.bean.GetDiscoverList
import com.calmetra.book.model.bean.GetDiscoverStatus
import com.calmetra.book.model.bean.GetOwnPlanDetail
import com.calmetra.book.model.bean.GetOwnPlanPageList
import com.calmetra.book.model.bean.GetReadPlanDetail
import com.calmetra.book.model.bean.SetDiscoverCollection
import com.calmetra.book.model.bean.SetDiscoverPraise
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.model.http.api.DiscoverApi
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class DiscoverApiTest {
    private val discover get() = RetrofitClient.getService(DiscoverApi::class.java)
    private lateinit var me: String

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        me = TestServer.login("13912345678")
    }

    @Test
    fun praiseCollectionAndCommentOfAPostShowInItsStatusAndLists() {
        val post = discover.getDiscoverList(GetDiscoverList("1", me, 1, 10)).blockingFirst().body.first()
        discover.setDiscoverPraise(SetDiscoverPraise(post.discoverGuid, me)).blockingFirst()
        discover.setDiscoverCollection(SetDiscoverCollection(me, post.discoverGuid)).blockingFirst()
        val status = discover.getDiscoverStatus(GetDiscoverStatus(me, post.discoverGuid)).blockingFirst().body
        assertEquals(listOf(1, 1, post.praiseCount + 1), listOf(status.isPraise, status.isCollect, status.praiseCount))
        assertEquals(listOf(post.discoverGuid), discover.getDiscoverCollectionPage(GetDiscoverCollectionPage(me, 10, 1)).blockingFirst().body.map { it.discoverGuid })

        discover.createDiscoverComment(CreateDiscoverComment(post.discoverGuid, me, "写得好", "", listOf())).blockingFirst()
        assertEquals("写得好", discover.getDiscoverCommentList(GetDiscoverCommentList(me, post.discoverGuid, 1, 10)).blockingFirst().body.first().realContent)
        discover.setDiscoverPraise(SetDiscoverPraise(post.discoverGuid, me)).blockingFirst()
        assertEquals(0, discover.getDiscoverStatus(GetDiscoverStatus(me, post.discoverGuid)).blockingFirst().body.isPraise)
    }

    @Test
    fun joiningAPlanFromTheHomeBannerAndWatchingTodaysVideoMarksTheItemDone() {
        val plan = RetrofitClient.getService(CommonApi::class.java).getActivityList(GetActivityList("A657F83F-49CD-4A08-ADEB-03862ED6C419"))
            .blockingFirst().body.first { it.redirectUrl == "8" }.redirectParameter
        assertEquals(1, discover.getReadPlanDetail(GetReadPlanDetail(plan, me)).blockingFirst().body.joinStatus)
        discover.createStudentReadPlan(CreateStudentReadPlan(plan, me)).blockingFirst()
        assertEquals(3, discover.getReadPlanDetail(GetReadPlanDetail(plan, me)).blockingFirst().body.joinStatus)
        assertEquals(listOf(plan), discover.getOwnPlanPageList(GetOwnPlanPageList(1, 10, me)).blockingFirst().body.map { it.readPlanId })

        val today = discover.getOwnPlanDetail(GetOwnPlanDetail(plan, me)).blockingFirst().body.weeks.flatMap { it.tasks }
            .single { it.planDate == LocalDate.now().toString() }
        val watch = today.items.first { it.typeID == 1 }
        assertEquals(0, watch.status)
        RetrofitClient.getService(CourseApi::class.java).addStudentRecordCourse(AddStudentRecordCourse(me, watch.recordCourseId, watch.videoId)).blockingFirst()
        val after = discover.getOwnPlanDetail(GetOwnPlanDetail(plan, me)).blockingFirst().body.weeks.flatMap { it.tasks }.flatMap { it.items }
        assertEquals(1, after.single { it.planItemId == watch.planItemId }.status)
    }
}
