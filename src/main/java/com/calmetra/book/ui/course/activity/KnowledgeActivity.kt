/*
 * Shows a course's language knowledge as HTML in a WebView, using the CourseDetailBean passed
 * under keyCourse. One of two bottom bars is shown depending on whether the course has a reading
 * story. Only the second bar leads on to the reading challenge list, which receives the same bean.
 */
package com.calmetra.book.ui.course.activity

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.star.tool.util.StatusBarUtil
import com.star.tool.util.StringUtils
import com.calmetra.book.R
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.model.bean.course.CourseDetailBean

class KnowledgeActivity : SimpleActivity() {

    private var mCourseDetail: CourseDetailBean? = null

    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initEventAndData() {
        // The cast throws if the extra is missing or of another type, so callers must supply a
        // CourseDetailBean.
        mCourseDetail = intent.getSerializableExtra("keyCourse") as CourseDetailBean
        // An empty reading story shows the first bar and hides the second, and a non-empty one
        // does the reverse.
        if (StringUtils.isEmpty(mCourseDetail!!.readingStory)) {
            findViewById<LinearLayout>(R.id.ll_one_bottom).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_two_bottom).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_one_bottom).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_two_bottom).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.tv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        // Each bar has its own back button, and both finish the screen.
        findViewById<TextView>(R.id.tv_back_one).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })

        // With a null base URL, relative links in the HTML have no site to resolve against, and
        // the content is read as UTF-8 text/html.
        findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(null, mCourseDetail!!.languageKnowledge, "text/html", "utf-8", null)


        findViewById<TextView>(R.id.tv_to_read).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.setClass(this@KnowledgeActivity, ReadChallengeListActivity::class.java)
                intent.putExtra("keyCourse", mCourseDetail)
                startActivity(intent)
            }
        })

    }

    override fun getLayout(): Int = R.layout.activity_knowledge
}
