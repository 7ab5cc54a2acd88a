/*
 * Shows a course's reading challenges. It reads the course from the launching intent and sets up
 * the list and the rank row. On every resume it fetches the student's challenge list with score,
 * and the student's rank, from CourseApi. Both requests run on the io scheduler and deliver on the
 * main thread, filling tv_score, the adapter and tv_rank_num. Tapping a story that can be
 * challenged starts ReadChallengeActivity, and the rank row starts ReadRankActivity; each receives
 * the same course under "keyCourse". initEventAndData must run before onResume, since onResume
 * uses mCourseBean, mLoadingDialog and adapter.
 */
package com.calmetra.book.ui.course.activity

import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.iflytek.cloud.SpeechUtility
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.GetReadChallenge
import com.calmetra.book.model.bean.GetReadRankList
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.course.CourseDetailBean
import com.calmetra.book.model.bean.course.ReadChallengeListBean
import com.calmetra.book.model.bean.course.ReadRankListBean
import com.calmetra.book.model.bean.course.ReadStoryBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.ui.course.adapter.ReadChallengeAdapter
import com.calmetra.book.widget.LoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_read_challenge_list.*

class ReadChallengeListActivity : SimpleActivity() {
    // Course passed in by the launcher; its recordCourseGuid keys both requests in onResume, and
    // it is forwarded to both child screens.
    private var mCourseBean: CourseDetailBean? = null
    private lateinit var mLoadingDialog: LoadingDialog
    // Set inside the RecyclerView setup so onResume can refill the list; touching it before
    // initEventAndData throws because it is lateinit.
    private lateinit var adapter: ReadChallengeAdapter

    override fun getLayout(): Int {
        return R.layout.activity_read_challenge_list
    }

    override fun initEventAndData() {
        // The cast is non-nullable, so the launcher must supply a CourseDetailBean under
        // "keyCourse" or this line throws.
        mCourseBean = intent.getSerializableExtra("keyCourse") as CourseDetailBean
        top_bar.setTitleColor(getColor(R.color.white))
        mLoadingDialog = LoadingDialog(this)
        tv_course_name.text = mCourseBean?.recordCourseName
        ll_to_rank.setOnClickListener {
            val intent = Intent(this@ReadChallengeListActivity, ReadRankActivity::class.java)
            intent.putExtra("keyCourse", mCourseBean)
            startActivity(intent)
        }
        rv_read_challenge.run {
            layoutManager = LinearLayoutManager(this@ReadChallengeListActivity,  LinearLayoutManager.VERTICAL, false)
            adapter = ReadChallengeAdapter().apply {
                // Inside run, a bare adapter means the RecyclerView's property, so the activity
                // field is set through the qualified this.
                this@ReadChallengeListActivity.adapter = this
                onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                    val bean = adapter.data[position] as ReadStoryBean
                    // Only a flag of 1 opens the challenge; any other value leaves the tap without
                    // effect.
                    if(bean.isCanChallenge==1){
                        val intent = Intent(this@ReadChallengeListActivity, ReadChallengeActivity::class.java)
                        intent.putExtra("keyCourse", mCourseBean)
                        intent.putExtra("keyReadStoryId", bean.readStoryId)
                        intent.putExtra("keyReadStoryContent", bean.readingStory)
                        startActivity(intent)
                    }
                }
            }
        }
        // Creates the speech SDK utility on the application context rather than on the activity.
        SpeechUtility.createUtility(application, "appid=your_app_id" )
    }

    // Both requests repeat on every resume, so values changed in a child screen show on return.
    override fun onResume() {
        super.onResume()
        val observable = RetrofitClient.getService(CourseApi::class.java)
            .getReadChallenge(GetReadChallenge(mCourseBean?.recordCourseGuid!!,  RuntimePool.getInstance().studentGuid))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(object : SimpleBaseObserver<ObjectResp<ReadChallengeListBean>>(this, 0, mLoadingDialog) {
            override fun onSuccess(t: ObjectResp<ReadChallengeListBean>?) {
                // Always shows one decimal place: 87 shows as "87.0" and 92.46 as "92.5".
                tv_score.text =  DecimalFormat("0.0").format(t?.body?.recitationScore)
                // The whole list is replaced, not appended to; a missing body or list throws here
                // because of the non-null assertion.
                adapter.replaceData(t?.body?.readingStoryList!!)
            }
        })
        val observable1 = RetrofitClient.getService(CourseApi::class.java)
            .getReadRankList(GetReadRankList(RuntimePool.getInstance().studentGuid!!, mCourseBean?.recordCourseGuid!!,"全部时段" ,"" ,"" ,1 ,1))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable1.subscribe(object : SimpleBaseObserver<ObjectResp<ReadRankListBean>>(this, swipe_content) {
            override fun onSuccess(t: ObjectResp<ReadRankListBean>?) {
                // The nullable toString yields the text "null" when the body or the rank is
                // absent.
                tv_rank_num.text = t?.body?.currentStudentRank.toString()
            }
        })
    }
}
