/*
 * Shows the reading-plan report page for one plan task and week in a WebView, then lets the user
 * share it. The page reports the share details through a JavaScript bridge named "control", and
 * those details are kept in this activity's fields. The share button reads these fields and sends
 * the same report URL the WebView loaded. Until the page calls back, tapping share does nothing.
 */
package com.calmetra.book.ui.discover.activity

import android.view.View
import android.webkit.WebSettings

import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.util.JsPlanReportInteraction
import com.calmetra.book.util.ShareUtils
import kotlinx.android.synthetic.main.activity_plan_day_report.*

class PlanDayReportActivity : SimpleActivity() {

    // These three values stay null until the page calls readPlanReportShare; nothing else assigns
    // them.
    private var mShareStudentName: String? = null
    private var mShareStudyCount: String? = null
    private var mShareRecordCourseName: String? = null

    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        // Switches the status bar icons to dark so they stay visible against the white bar set
        // above.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun getLayout(): Int {
        return R.layout.activity_plan_day_report
    }

    override fun initEventAndData() {
        val planTaskId = intent.getStringExtra("keyPlanTaskId")
        val planWeekId = intent.getStringExtra("keyPlanWeekId")
        // If either extra is missing, the string template inserts the text "null" into the query.
        val webUrl = "https://report.example/readplanReport?" +
                "PK_ReadPlanPeriodTaskGuid=$planTaskId&FK_StudentGuid=${RuntimePool.instance.getStudentGuid()}" +
                "&PK_ReadPlanPeriodGuid=${planWeekId}&Platform=android"

        // Lets the page load insecure subresources in compatibility mode instead of blocking all
        // mixed content.
        web_view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        web_view.loadUrl(webUrl)
        // The report page passes the share details back through this bridge
        web_view.addJavascriptInterface(JsPlanReportInteraction(
            this,
            object : JsPlanReportInteraction.H5CallBack {
                override fun readPlanReportShare(studentName: String, studyCount: String, recordCourseName: String) {
                    mShareStudentName = studentName
                    mShareStudyCount = studyCount
                    mShareRecordCourseName = recordCourseName
                }
            }), "control")

        iv_share.setOnClickListener {
            // Only the student name is checked, so the study count and course name may still be
            // null when they go into the text.
            if (mShareStudentName.isNullOrEmpty()) {
                return@setOnClickListener
            }
            // The name in the text comes from RuntimePool's user info, not from the name the page
            // sent back.
            val text = "[${RuntimePool.instance.userBasicInfo?.studentName}]" +
                    "在晨光学堂阅读计划累计打卡${mShareStudyCount}天，来为ta点赞吧！" +
                    "-《${mShareRecordCourseName}》"
            ShareUtils.getInstance(this).share(webUrl, text, " ", "")
        }
    }

}
