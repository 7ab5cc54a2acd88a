package com.calmetra.book.model.http

import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.model.bean.AddCourseComment
import com.calmetra.book.model.bean.AddReadScore
import com.calmetra.book.model.bean.AddStudentDubInfo
import com.calmetra.book.model.bean.AddStudentRecordCourse
import com.calmetra.book.model.bean.CollectRecordCourse
import com.calmetra.book.model.bean.EmptyBody
import com.calmetra.book.model.bean.GetCollectionAlbumPageList
import com.calmetra.book.model.bean.GetCollectionPageList
import com.calmetra.book.model.bean.GetCourseCollectionStatus
import com.calmetra.book.model.bean.GetCourseCommentList
import com.calmetra.book.model.bean.GetCourseInfo
import com.calmetra.book.model.bean.GetGetDubPageList
import com.calmetra.book.model.bean.GetHistoryCourseList
import com.calmetra.book.model.bean.GetHomeCourseList
import com.calmetra.book.model.bean.GetNewCourseDetailNew
import com.calmetra.book.model.bean.GetPermission
import com.calmetra.book.model.bean.GetPreSearchList
import com.calmetra.book.model.bean.GetReadChallenge
import com.calmetra.book.model.bean.GetReadRankList
import com.calmetra.book.model.bean.GetRecordScore
import com.calmetra.book.model.bean.GetStudentDubList
import com.calmetra.book.model.bean.GetVideoPlayAuth
import com.calmetra.book.model.bean.SetCollectBooksStatus
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.model.http.api.LessonApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CourseApiTest {
    private val course get() = RetrofitClient.getService(CourseApi::class.java)
    private lateinit var me: String

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        me = TestServer.login("13912345678")
    }

    @Test
    fun collectingWatchingAndCommentingShowInTheStudentsLists() {
        val book = course.getPreSearchList(GetPreSearchList("", "", "1")).blockingFirst().body.first().recordCourseGuid
        val videos = course.getNewCourseDetailNew(GetNewCourseDetailNew(book)).blockingFirst().body.videos
        val permission = course.getPermission(GetPermission(me, book)).blockingFirst().body
        assertEquals("a non-member watches the free videos only", videos.map { it.isFreeAudition }, permission.videoList.map { it.canWatch })

        course.collectRecordCourse(CollectRecordCourse(me, book)).blockingFirst()
        assertEquals(listOf(book), course.getCollectionPageList(GetCollectionPageList(me, 10, 1)).blockingFirst().body.map { it.recordCourseGuid })
        assertEquals(1, course.getCourseInfo(GetCourseInfo(me, book)).blockingFirst().body.isCollect)

        course.addStudentRecordCourse(AddStudentRecordCourse(me, book, videos[1].videoGuid)).blockingFirst()
        assertEquals(videos[1].recordCourseVideoName, course.getHistoryCourseList(GetHistoryCourseList(me, 15, 1)).blockingFirst().body.single().lastReadVideoName)

        course.addCourseComment(AddCourseComment(book, me, "真好看")).blockingFirst()
        val comment = course.getCourseCommentList(GetCourseCommentList(me, book, 1, 10, 5)).blockingFirst().body.first()
        assertEquals("真好看", comment.content)
        assertEquals(me, comment.studentGuid)
    }

    @Test
    fun aPassedReadingOpensTheNextStoryAndRanksTheStudent() {
        val book = course.getPreSearchList(GetPreSearchList("", "", "")).blockingFirst().body.map { it.recordCourseGuid }
            .first { course.getNewCourseDetailNew(GetNewCourseDetailNew(it)).blockingFirst().body.readingStory.isNotEmpty() }
        val stories = course.getReadChallenge(GetReadChallenge(book, me)).blockingFirst().body.readingStoryList
        assertEquals(listOf(1, 0, 0), stories.map { it.isCanChallenge })

        course.addReadScore(AddReadScore(me, stories[0].readStoryId, book, "92.5", "90", "91", "100", "88", "http://127.0.0.1/a.wav", "9")).blockingFirst()
        val after = course.getReadChallenge(GetReadChallenge(book, me)).blockingFirst().body
        assertEquals(listOf(1, 1, 0), after.readingStoryList.map { it.isCanChallenge })
        assertEquals(92.5f, course.getRecordScore(GetRecordScore(me, book, stories[0].readStoryId)).blockingFirst().body.totalScore)
        val rank = course.getReadRankList(GetReadRankList(me, book, "本周", "", "", 1, Int.MAX_VALUE)).blockingFirst().body
        assertEquals(me, rank.rankingList[rank.currentStudentRank - 1].studentId)
    }

    @Test
    fun albumCollectionTogglesAndASavedDubShowsInMyDubs() {
        val album = course.getHomeCourseList(GetHomeCourseList("")).blockingFirst().body.first().courseCollectionId
        course.setCollectBooksStatus(SetCollectBooksStatus(me, album)).blockingFirst()
        assertEquals(1, course.getCourseCollectionStatus(GetCourseCollectionStatus(album, me)).blockingFirst().body.isCollection)
        assertEquals(listOf(album), course.getCollectionAlbumPageList(GetCollectionAlbumPageList(me, 10, 1)).blockingFirst().body.map { it.courseCollectionId })
        course.setCollectBooksStatus(SetCollectBooksStatus(me, album)).blockingFirst()
        assertEquals(0, course.getCourseCollectionStatus(GetCourseCollectionStatus(album, me)).blockingFirst().body.isCollection)

        val dub = course.getGetDubPageList(GetGetDubPageList(1, 10, me, null)).blockingFirst().body.first()
        assertEquals(0, dub.isDub)
        val video = course.createUploadVideo(EmptyBody(null)).blockingFirst().body.videoId
        course.addStudentDubInfo(AddStudentDubInfo(me, dub.dubId, video)).blockingFirst()
        assertEquals(video, course.getStudentDubList(GetStudentDubList(me, 1, 10)).blockingFirst().body.single().videoUrl)
        assertEquals(1, course.getGetDubPageList(GetGetDubPageList(1, 10, me, null)).blockingFirst().body.first().isDub)
        assertTrue(RetrofitClient.getService(LessonApi::class.java).getVideoPlayAuth(GetVideoPlayAuth(video)).blockingFirst().isSuccess)
    }
}
