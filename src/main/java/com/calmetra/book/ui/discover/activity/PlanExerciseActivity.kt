/*
 * Shows a plan exercise web page for one question, course and video, all taken from the launching
 * intent, and connects the page back to the app. The page address is built first and the WebView
 * loads it. A JavaScript object registered as "control" then lets the page report a passed exam
 * through EventBus or close the screen.
 */
package com.calmetra.book.ui.discover.activity

import android.webkit.WebSettings
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.model.bean.common.PlanItemStateChange
import com.calmetra.book.util.JsPlanExerciseInteraction
import kotlinx.android.synthetic.main.activity_plan_exercise.*
import org.greenrobot.eventbus.EventBus

class PlanExerciseActivity : SimpleActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_plan_exercise
    }

    override fun initEventAndData() {
        val keyPlanQuestionId = intent.getStringExtra("keyPlanQuestionId")
        val keyCourseId = intent.getStringExtra("keyCourseID")
        val keyVideoId = intent.getStringExtra("keyVideoId")
        // The cast requires the launching intent to carry this extra. The same object is posted
        // unchanged when the page reports a pass.
        val planItemStateChange =
            intent.getSerializableExtra("keyPlanStatusChange") as PlanItemStateChange
        var url =
            "https://student-h5.example/readplanTopic?PK_RecordCourseVideoQuestionGuid=" +
                    "$keyPlanQuestionId&FK_StudentGuid=${RuntimePool.getInstance().studentGuid}&FK_RecordCourseGuid=$keyCourseId&FK_RecordCourseVideoGuid=$keyVideoId&Platform=android"
        //如果用户已经完成此测试
        if (intent.getBooleanExtra("keyQuestionSuccess", false)) {
            // The query parameters are the same as above; only the path changes, to the report
            // page.
            url =
                "https://student-h5.example/readplanTopicReport?PK_RecordCourseVideoQuestionGuid=" +
                        "$keyPlanQuestionId&FK_StudentGuid=${RuntimePool.getInstance().studentGuid}&FK_RecordCourseGuid=$keyCourseId&FK_RecordCourseVideoGuid=$keyVideoId&Platform=android"
        }
        web_view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        web_view.loadUrl(url)
        web_view.addJavascriptInterface(
            JsPlanExerciseInteraction(this, object : JsPlanExerciseInteraction.H5CallBack {
                override fun passExam() {
                    EventBus.getDefault().post(planItemStateChange)
                }

                override fun goBack() {
                    finish()
                }
            }), "control"
        )
    }

}
