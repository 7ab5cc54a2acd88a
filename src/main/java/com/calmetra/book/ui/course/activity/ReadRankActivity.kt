/*
 * Shows a reading ranking for one course, filtered by time period and by province or city.
 * initEventAndData reads the course from the intent, wires the time picker, the address picker and
 * pull-to-refresh, and then loads the first page. Each of these triggers calls fetchData, which
 * sends the current mTimeType, mProvinceName and mCityName and fills the list and the header
 * texts. Tapping a row loads that student's reading challenge for the same course and shows it in
 * a dialog.
 */
package com.calmetra.book.ui.course.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import cn.qqtheme.framework.entity.City
import cn.qqtheme.framework.entity.County
import cn.qqtheme.framework.entity.Province
import cn.qqtheme.framework.picker.SinglePicker
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.bumptech.glide.Glide
import com.star.tool.util.SizeUtils
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.GetReadChallenge
import com.calmetra.book.model.bean.GetReadRankList
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.course.CourseDetailBean
import com.calmetra.book.model.bean.course.RankingData
import com.calmetra.book.model.bean.course.ReadChallengeListBean
import com.calmetra.book.model.bean.course.ReadRankListBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.ui.task.adapter.ReadRankSpecialAdapter
import com.calmetra.book.util.AddressPickTask
import com.calmetra.book.widget.LoadingDialog
import com.calmetra.book.widget.UserReadDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_read_rank.*

/**
 * 阅读排行榜
 */
class ReadRankActivity : SimpleActivity() {
    // Filled from the "keyCourse" extra. fetchData and the row click both force-unwrap its guid,
    // so it must be set before either runs.
    private var mCourseBean: CourseDetailBean? = null
    // Passed to the row-click observer as its loading indicator, so it must be created before any
    // row can be tapped.
    private lateinit var mLoadingDialog: LoadingDialog
    override fun getLayout(): Int {
        return R.layout.activity_read_rank
    }

    override fun initEventAndData() {
        // The cast is to a non-null type, so a missing extra throws here rather than leaving the
        // field null.
        mCourseBean = intent.getSerializableExtra("keyCourse") as CourseDetailBean
        mLoadingDialog = LoadingDialog(this)
        tv_course_name.text = mCourseBean?.recordCourseName
        // Pulling to refresh reloads with whatever filters are currently selected.
        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        swipe_content.setOnRefreshListener {
            fetchData()
        }
        // The picked label itself becomes mTimeType and is sent unchanged in the request, so the
        // server receives these exact strings.
        val datas = mutableListOf("全部时段", "本月", "本周")
        var picker = SinglePicker<String>(this, datas)
        picker.setTextColor(getColor(R.color.colorPrimary))
        picker.setDividerColor(getColor(R.color.colorPrimary))
        picker.setTopLineColor(getColor(R.color.colorPrimary))
        picker.setSubmitTextColor(getColor(R.color.colorPrimary))
        picker.setCancelTextColor(getColor(R.color.colorPrimary))
        picker.setOnItemPickListener(object : SinglePicker.OnItemPickListener<String> {
            override fun onItemPicked(index: Int, item: String?) {
                csv_time.setResult(item)
                mTimeType = item!!
                fetchData()
            }
        })
        // This label matches the initial value of mTimeType, so the display and the request agree
        // before any pick.
        csv_time.setResult("全部时段")
        csv_time.setOnClickListener {
            picker.show()
        }
        // "全国" on screen corresponds to empty mProvinceName and mCityName.
        csv_province.setResult("全国")
        csv_province.setOnClickListener {
            val task = AddressPickTask(this, true)
            task.setHideProvince(false)
            task.setHideCounty(true)
            task.setCallback(object : AddressPickTask.Callback {
                override fun onAddressPicked(
                    province: Province,
                    city: City,
                    county: County?
                ) {
                    // There are three cases. "全国" clears both filters. A province with city "全部"
                    // keeps only the province. Any other pick sends both names and shows them
                    // joined, for example province plus city as one label.
                    if (province.areaName == "全国") {
                        csv_province.setResult(province.areaName)
                        mProvinceName = ""
                        mCityName = ""
                    } else if (city.areaName == "全部") {
                        csv_province.setResult(province.areaName)
                        mProvinceName = province.areaName
                        mCityName = ""
                    } else {
                        csv_province.setResult(province.areaName + city.areaName)
                        mProvinceName = province.areaName
                        mCityName = city.areaName
                    }
                    // Every successful pick reloads the ranking at once.
                    fetchData()
                }

                override fun onAddressInitFailed() {
                    Toast.makeText(this@ReadRankActivity, "数据初始化失败", Toast.LENGTH_SHORT).show()
                }

            })
            // Address data loads asynchronously; on failure only a toast is shown and the filters
            // stay as they were.
            task.execute()
        }
        rv_rank.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = ReadRankSpecialAdapter()
        // Uses the row's studentId together with the current course guid. The returned story list
        // may be null and is handed to UserReadDialog as is.
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                var data = adapter.data[position] as RankingData
                RetrofitClient.getService(CourseApi::class.java)
                    .getReadChallenge(GetReadChallenge(mCourseBean!!.recordCourseGuid, data.studentId)).subscribeOn(
                        Schedulers.io()
                    ).observeOn(AndroidSchedulers.mainThread()).subscribe(object:SimpleBaseObserver<ObjectResp<ReadChallengeListBean>>(this, 1, mLoadingDialog){
                        override fun onSuccess(t: ObjectResp<ReadChallengeListBean>) {
                            UserReadDialog(this@ReadRankActivity, t.body?.readingStoryList, data).show()
                        }

                    })
            }
        rv_rank.adapter = adapter
        // The header and the footer are added once, so repeated fetches only replace the list
        // data.
        val head = layoutInflater.inflate(R.layout.item_rank_head, null)
        adapter.addHeaderView(head)
        val footer = LinearLayout(this)
        // Only the 20dp height matters; this spacer leaves a gap after the last row.
        footer.layoutParams = ViewGroup.LayoutParams(1, SizeUtils.dp2px(20f))
        adapter.addFooterView(footer)
        // Runs after the adapter is attached, because onSuccess writes into it.
        fetchData()
    }

    // Assigned in initEventAndData before the first fetchData call.
    private lateinit var adapter: ReadRankSpecialAdapter
    private var mTimeType = "全部时段"

    //省（直辖市），空为全国
    private var mProvinceName: String = ""

    //市（地级市），空为全部
    private var mCityName: String = ""

    // Requests page 1 with Int.MAX_VALUE as its size, so the whole ranking arrives in one
    // response. The student guid from RuntimePool is force-unwrapped, so it must already be set.
    private fun fetchData() {
        RetrofitClient.getService(CourseApi::class.java).getReadRankList(
            GetReadRankList(
                RuntimePool.getInstance().studentGuid!!,
                mCourseBean?.recordCourseGuid!!, mTimeType, mProvinceName, mCityName, 1, Int.MAX_VALUE
            )
        ).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(object : SimpleBaseObserver<ObjectResp<ReadRankListBean>>(
            this,
            swipe_content
        ) {
            override fun onSuccess(t: ObjectResp<ReadRankListBean>) {
                // The empty view is built only on the first success and is reused on later loads.
                if (adapter.emptyView == null) {
                    val emptyLayout: View = LayoutInflater.from(mContext)
                        .inflate(R.layout.item_comment_empty, null)
                    (emptyLayout.findViewById<View>(R.id.tv_desc) as TextView).text =
                        "暂无排名信息"
                    adapter.emptyView = emptyLayout
                }
                // Replaces the whole list. A null body or a null rankingList throws here.
                adapter.replaceData(t.body!!.rankingList!!)
                Glide.with(this@ReadRankActivity).load(RuntimePool.getInstance().userBasicInfo?.avatar).into(
                    iv_head
                )
                // Rank 0 means the current student is not on the list. Any other value is shown as
                // the rank number.
                if (t.body.currentStudentRank == 0) {
                    tv_rank.text = "我的排名：无"
                    tv_tip.text = "距离上榜，你还差一丢丢的努力"
                } else {
                    tv_rank.text = "我的排名：${t.body.currentStudentRank}"
                    tv_tip.text = "你真棒，再接再厉~"
                }
            }

        })
    }
}
