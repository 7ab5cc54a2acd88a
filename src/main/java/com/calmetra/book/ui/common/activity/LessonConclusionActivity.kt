/*
 * Shows a lesson's wrap-up screen using data from the launching intent: a serialized LessonBean
 * under "KeyLesson", plus course name and cover URL strings. initEventAndData fills the header,
 * cover and lesson name, and loads the lesson summary as HTML into a WebView. It then calls
 * generateView once per knowledge item, which appends a title, a highlight bar and body text to
 * the ll_knowledge container in list order. The top bar's left button and tv_back both just finish
 * the activity.
 */
package com.calmetra.book.ui.common.activity

import android.graphics.Typeface
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calmetra.book.R
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.model.bean.course.LessonBean
import com.calmetra.book.widget.TopBar
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.star.tool.util.SizeUtils
import com.calmetra.book.widget.GlideRoundTransform

class LessonConclusionActivity : SimpleActivity() {
    /**
     * Shared Glide options that apply GlideRoundTransform with argument 10 to the course cover.
     */
    private val imageOptions = RequestOptions().transform(GlideRoundTransform(10))


    override fun getLayout(): Int {
        return R.layout.activity_lesson_conclusion
    }

    /**
     * Each call appends three views to ll_knowledge, so the order of calls sets the on-screen
     * order of the knowledge blocks; the container is looked up again for each view.
     */
    private fun generateView(title: String, content: String) {
        val tv1 = TextView(this)
        val layoutParam1 =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParam1.setMargins(0, SizeUtils.dp2px(15f), 0, 0)
        tv1.layoutParams = layoutParam1
        tv1.setTextColor(getColor(R.color.text_grey_41414D))
        tv1.textSize = 15f
        tv1.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        tv1.text = title
        findViewById<LinearLayout>(R.id.ll_knowledge).addView(tv1)

        val knowledge = View(this)
        // The bar width grows with the title's character count at 15dp per character, e.g. a
        // 4-character title gets a bar 60dp wide and 12dp tall.
        val layoutParam = LinearLayout.LayoutParams(SizeUtils.dp2px(15f * title.length), SizeUtils.dp2px(12f))
        // The negative top margin pulls the bar up 8dp so that it overlaps the lower part of the
        // title above it.
        layoutParam.setMargins(0, SizeUtils.dp2px(-8f), 0, 0)
        knowledge.layoutParams = layoutParam
        knowledge.background = getDrawable(R.drawable.shape_yellow_radius_6)
        // A negative Z draws the bar beneath the title it overlaps, so it reads as a highlight
        // behind the text.
        knowledge.translationZ = -1f
        findViewById<LinearLayout>(R.id.ll_knowledge).addView(knowledge)

        val tv = TextView(this)
        val layoutParam2 =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParam2.setMargins(0, SizeUtils.dp2px(5f), 0, 0)
        tv.layoutParams = layoutParam2
        // Adds 10dp, converted to pixels, between lines on top of the normal line height
        // (multiplier 1.0).
        tv.setLineSpacing(SizeUtils.dp2px(10f).toFloat(), 1.0f)
        tv.setTextColor(getColor(R.color.text_grey_6C6C80))
        tv.textSize = 15f
        tv.text = content
        //通过LinearLayout的对象将TextView加入当前的视图中
        findViewById<LinearLayout>(R.id.ll_knowledge).addView(tv)

    }

    override fun initEventAndData() {
        // The lesson extra is required: if it is missing or of another type, the cast throws and
        // the screen fails to start.
        val lessonInfo = intent.getSerializableExtra("KeyLesson") as LessonBean
        val courseName = intent.getStringExtra("keyCourseName")
        val courseCover = intent.getStringExtra("keyCourseCover")
        findViewById<TopBar>(R.id.top_bar).apply {
            setOnLeftAndRightClickListener(object : TopBar.OnLeftAndRightClickListener {
                override fun onLeftButtonClick(view: View?) {
                    this@LessonConclusionActivity.finish()
                }

                override fun onRightButtonClick(view: View?) {
                }
            })
        }

        findViewById<TextView>(R.id.tv_course_name).text = courseName
        findViewById<TextView>(R.id.tv_lesson_name).text = lessonInfo.recordCourseLessonName
        Glide.with(mContext).load(courseCover).apply(imageOptions).placeholder(com.calmetra.book.R.mipmap.pic_place_holder)
            .error(com.calmetra.book.R.mipmap.pic_place_holder).into(findViewById<ImageView>(R.id.iv_cover))

        // The summary is rendered as UTF-8 HTML with no base URL, so it cannot resolve relative
        // links.
        findViewById<WebView>(R.id.web_conclusion).loadDataWithBaseURL(null, lessonInfo.summary, "text/html", "utf-8", null)
        // A null knowledge list adds nothing; otherwise each entry adds one title, bar and content
        // block.
        lessonInfo.knowledgeList?.forEach {
            generateView(it.knowledgeName,it.knowledgeContent)
        }
        findViewById<TextView>(R.id.tv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                this@LessonConclusionActivity.finish()
            }
        })
    }

}
