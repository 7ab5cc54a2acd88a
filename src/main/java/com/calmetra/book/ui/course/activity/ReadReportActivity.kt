/*
 * Shows a report for one read-aloud attempt, built from Intent extras in initEventAndData. The
 * course card, the reader's text and the scores come from serialized beans passed in by the
 * caller, and the avatar and name come from the shared RuntimePool user info. The story text
 * starts collapsed with an expand row. Each sub-score gets a one-decimal label and a matching
 * progress bar, and the share row builds a link from the student, course and story ids. The audio
 * player set up here is released in onDestroy.
 */
package com.calmetra.book.ui.course.activity

import android.view.View
import android.view.ViewTreeObserver
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.umeng.analytics.MobclickAgent
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.app.generateBpParam
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.model.bean.course.CourseDetailBean
import com.calmetra.book.model.bean.course.ReadScoreBean
import com.calmetra.book.util.ShareUtils
import com.calmetra.book.widget.GlideRoundTransform
import com.calmetra.book.widget.LoadingDialog
import kotlinx.android.synthetic.main.activity_read_report.*
import java.math.BigDecimal
import java.math.RoundingMode

class ReadReportActivity : SimpleActivity() {

    private var dialog: LoadingDialog? = null
    private var mCourseDetailBean: CourseDetailBean? = null

    /**
     * Rounded-corner transform, applied only to the course cover.
     */
    private val imageOptions = RequestOptions().transform(GlideRoundTransform(5))

    override fun initEventAndData() {
        // Both bean extras are cast to non-null types, so the caller must supply them or this line
        // throws.
        mCourseDetailBean = intent.getSerializableExtra("keyCourse") as CourseDetailBean
        val content = intent.getSerializableExtra("keyReadSource") as ReadScoreBean
        val readContent = intent.getStringExtra("keyReadStoryContent")
        val readStoryId = intent.getStringExtra("keyReadStoryId")
        dialog = LoadingDialog(this)
        top_bar.setTitleColor(resources.getColor(R.color.white))

        Glide.with(mContext).load(RuntimePool.getInstance().userBasicInfo?.avatar)
                .placeholder(R.mipmap.pic_place_holder)
                .error(R.mipmap.pic_place_holder)
                .into(iv_head)

        tv_username.text = RuntimePool.getInstance().userBasicInfo?.studentName
        tv_read_text.text = readContent


        // The line count is only known after layout, so it is read in the first pre-draw pass, and
        // the listener removes itself so it runs just once.
        tv_read_text.getViewTreeObserver().addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {

                tv_read_text.getViewTreeObserver().removeOnPreDrawListener(this)
                val lineCount = tv_read_text.getLineCount()//获得行数
                if (lineCount >= 6) {
                    ll_more.visibility = View.VISIBLE
                } else {
                    ll_more.visibility = View.GONE

                }
                // Returning false cancels this draw pass, so the next frame is drawn with the
                // expand row's visibility already set.
                return false
            }
        })

        ll_more.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Expanding removes any line limit, and the row then hides because there is no way
                // to collapse again.
                tv_read_text.setMaxLines(Integer.MAX_VALUE)
                ll_more.visibility = View.GONE
            }

        })
        Glide.with(mContext).load(mCourseDetailBean?.coverImageUrl)
                .placeholder(R.mipmap.pic_place_holder)
                .error(R.mipmap.pic_place_holder)
                .apply(imageOptions)
                .into(iv_cover)
        tv_grade.text = mCourseDetailBean?.gradeName
        tv_center_title.text = mCourseDetailBean?.recordCourseName
        tv_center_desc.text = mCourseDetailBean?.recommendWordArt
        // INVISIBLE rather than GONE keeps the link row's space, so the surrounding layout does
        // not shift.
        if (mCourseDetailBean?.linkText.isNullOrEmpty()) {
            ll_link.visibility = View.INVISIBLE
        } else {
            ll_link.visibility = View.VISIBLE
            tv_link.text = mCourseDetailBean?.linkText
        }

        tv_phone_score.text = "${formatPointOne(content.phoneScore.toDouble())}分"
        // Scores are scaled by ten and truncated, so 8.75 gives progress 87 while the label shows
        // 8.8.
        pb_phone_score.progress = (content.phoneScore * 10).toInt()

        tv_fluency_score.text = "${formatPointOne(content.fluencyScore.toDouble())}分"
        pb_fluency_score.progress = (content.fluencyScore * 10).toInt()

        tv_integrity_score.text = "${formatPointOne(content.integrityScore.toDouble())}分"
        pb_integrity_score.progress = (content.integrityScore * 10).toInt()


        // The check is strictly greater than 95, so a total of exactly 95 shows no medal.
        if (content.totalScore > 95){
            iv_medal.visibility = View.VISIBLE
        }else{
            iv_medal.visibility = View.GONE
        }
        audio_player.setAudioUri(content.remoteUrl)

        ll_share.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // The analytics event is logged before the share sheet opens, so it counts each
                // tap even if sharing is cancelled.
                MobclickAgent.onEventObject(this@ReadReportActivity, "read_share",
                        generateBpParam())
                val url = "https://wechat-student.moxiang.example/reportSharing?StudentGuid=${RuntimePool.getInstance().studentGuid}&ADID=YDFX01&RecordCourseGuid=${mCourseDetailBean?.recordCourseGuid}&FK_RecordCourseReadingStoryGuid=$readStoryId"
                ShareUtils.getInstance(this@ReadReportActivity).share(url, "我在墨香阁，完成了朗读挑战，获得“诵读达人”称号，快来试试吧！", mCourseDetailBean?.recommendWordArt,
                        "")
            }

        })
    }


    private fun formatPointOne(value: Double): String {
        // BigDecimal(Double) keeps the exact binary value of the double, and HALF_UP then rounds
        // to one decimal, so 8.75 becomes "8.8".
        return BigDecimal(value).setScale(1, RoundingMode.HALF_UP).toString()
    }


    override fun onDestroy() {
        // Frees the player's playback resources when the report screen is destroyed.
        audio_player.release()
        super.onDestroy()
    }

    override fun getLayout(): Int {
        return R.layout.activity_read_report
    }
}
