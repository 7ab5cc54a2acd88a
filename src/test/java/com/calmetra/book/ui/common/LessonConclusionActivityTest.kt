/*
 * Checks that LessonConclusionActivity shows a LessonBean passed in its intent, with the course
 * name taken from a separate extra. It builds the knowledge section from the bean's KnowledgeList
 * and finishes on the back button. No server is involved, because everything comes from the
 * intent.
 */
package com.calmetra.book.ui.common

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.calmetra.book.R
import com.calmetra.book.model.bean.course.LessonBean
import com.calmetra.book.ui.common.activity.LessonConclusionActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LessonConclusionActivityTest {

    @Test
    fun showsTheLessonAndOneBlockPerKnowledgeItemAndGoesBack() {
        // Gson fills the bean from JSON keyed by its serialized names, and the two knowledge items
        // give the child count checked below.
        val lesson = Gson().fromJson(
            """{"RecordCourseLessonName":"Lesson 3","Summary":"<p>sum</p>","KnowledgeList":[
               {"KnowledgeName":"词汇","KnowledgeContent":"apple, pear"},
               {"KnowledgeName":"句型","KnowledgeContent":"I like ..."}]}""",
            LessonBean::class.java
        )
        val intent = Intent(RuntimeEnvironment.getApplication(), LessonConclusionActivity::class.java)
            .putExtra("KeyLesson", lesson)
            .putExtra("keyCourseName", "The Fox")
            .putExtra("keyCourseCover", "")
        val activity = Robolectric.buildActivity(LessonConclusionActivity::class.java, intent).setup().get()

        assertEquals("The Fox", activity.findViewById<TextView>(R.id.tv_course_name).text.toString())
        assertEquals("Lesson 3", activity.findViewById<TextView>(R.id.tv_lesson_name).text.toString())
        val blocks = activity.findViewById<LinearLayout>(R.id.ll_knowledge)
        // title, highlight bar and content for each item
        assertEquals(6, blocks.childCount)
        // At three views per item, the second item's title sits at index 3, its bar at 4 and its
        // content at 5.
        assertEquals("句型", (blocks.getChildAt(3) as TextView).text.toString())
        assertEquals("I like ...", (blocks.getChildAt(5) as TextView).text.toString())

        // Back only has to finish the activity, and isFinishing shows that without stepping the
        // lifecycle.
        activity.findViewById<TextView>(R.id.tv_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
