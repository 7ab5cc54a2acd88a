/*
 * Shows two rankings, check-in and reading, each in its own RecyclerView, with two tabs that swap
 * which list and which own-rank summary is visible. initEventAndData wires the swipe refresh, the
 * region and time pickers and the list headers, then fetchData loads both lists. After that, each
 * picker change reloads only its own list, using the filter fields it has just set. The filter
 * fields are public so that address callbacks can write them before calling the matching loader.
 * Each response replaces the adapter data, stores the student's own rank and calls showBottomView,
 * which reads isReadRvShow to choose which stored rank to display.
 */
package com.calmetra.book.ui.task.activity

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.qqtheme.framework.picker.SinglePicker

import com.bumptech.glide.Glide
import com.star.tool.util.ScreenUtils
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.GetReadScoreSumRank
import com.calmetra.book.model.bean.GetStarRankList
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.course.ReadRankListBean
import com.calmetra.book.model.bean.task.StarRankListBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.TaskApi
import com.calmetra.book.ui.task.adapter.CheckInRankAdapter
import com.calmetra.book.ui.task.adapter.ReadRankNoPlayerAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_rank_list.*

class RankListActivity : SimpleActivity() {

    private lateinit var checkInAdapter: CheckInRankAdapter
    private lateinit var readAdapter: ReadRankNoPlayerAdapter
    // False makes showBottomView use the check-in rank, and means only the read tab's click
    // handler will act.
    private var isReadRvShow = false

    // Region filters sent with the check-in request. They stay empty when no province or city is
    // chosen, both at start and after the "全国" option.
    var mCheckInProvinceName = ""
    var mCheckInCityName = ""

    // The student's own rank from the latest response of each list. 0 means not ranked, and it is
    // also set when the list comes back empty.
    private var mMyCheckInRank = 0
    private var mMyReadRank = 0

    override fun getLayout(): Int {
        return R.layout.activity_rank_list
    }

    // Time-range filter sent with the reading request. It starts as the first picker option and is
    // replaced by whatever the picker returns.
    private var mTimeType = "全部时段"
    var mReadProvinceName = ""
    var mReadCityName = ""

    override fun initEventAndData() {
        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        // Pull-to-refresh reloads both lists with the filters currently set.
        swipe_content.setOnRefreshListener {
            fetchData()
        }
        //checkin
        check_in_province.setOnClickListener(CheckInProvinceClickListener(this))
        check_in_province.setResult("全国")
        //readrank
        var list= mutableListOf("全部时段","本月","本周")
        var picker = SinglePicker(this, list)
        picker.setTextColor(getColor(R.color.colorPrimary))
        picker.setDividerColor(getColor(R.color.colorPrimary))
        picker.setTopLineColor(getColor(R.color.colorPrimary))
        picker.setSubmitTextColor(getColor(R.color.colorPrimary))
        picker.setCancelTextColor(getColor(R.color.colorPrimary))

        picker.setOnItemPickListener(object : SinglePicker.OnItemPickListener<String>{
            override fun onItemPicked(index: Int, item: String?) {
                read_time.setResult(item)
                // The picked text is stored before the reload, so getReadRankList sends the new
                // range.
                mTimeType = item!!
                getReadRankList()
            }
        })
        read_time.setResult("全部时段")
        read_time.setOnClickListener(ReadTimeClickListener(picker))
        read_province.setOnClickListener(ReadProvinceClickListener(this))
        read_province.setResult("全国")

        // The header image height is 0.752 of the screen width. For example, a 1080 px wide screen
        // gives 812.16, which toInt truncates to 812 px.
        val topHeight = ScreenUtils.getScreenWidth() * 0.752f
        iv_top.layoutParams.height = topHeight.toInt()
        top_bar.setTitleColor(resources.getColor(R.color.white))

        tv_daka.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // The handler only acts while the read tab is showing, so tapping the tab that is
                // already active does nothing.
                if(isReadRvShow){
                    tv_daka.background = resources.getDrawable(R.drawable.shape_white_radius_16)
                    tv_daka.setTextColor(resources.getColor(R.color.colorPrimary))
                    tv_read.background = null
                    tv_read.setTextColor(resources.getColor(R.color.white))

                    ll_check_in.visibility = View.VISIBLE
                    ll_read_rank.visibility = View.GONE
                    isReadRvShow = false
                    showBottomView()
                }
            }
        })
        tv_read.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // Mirrors the check-in tab handler. The flag flips before showBottomView runs, so
                // the bar switches to the read rank.
                if(!isReadRvShow){
                    tv_read.background = resources.getDrawable(R.drawable.shape_white_radius_16)
                    tv_read.setTextColor(resources.getColor(R.color.colorPrimary))
                    tv_daka.background = null
                    tv_daka.setTextColor(resources.getColor(R.color.white))

                    ll_check_in.visibility = View.GONE
                    ll_read_rank.visibility = View.VISIBLE
                    isReadRvShow = true
                    showBottomView()
                }
            }
        })

        rv_check_in.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_check_in.isNestedScrollingEnabled =false
        checkInAdapter = CheckInRankAdapter()
        rv_check_in.adapter = checkInAdapter
        // Both lists get a header row from the same layout; only its score column label differs.
        val header=layoutInflater.inflate(R.layout.item_rank_head,null)
        header.findViewById<TextView>(R.id.tv_score).text="连续打卡"
        checkInAdapter.addHeaderView(header)

        rv_read.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_read.isNestedScrollingEnabled =false
        readAdapter = ReadRankNoPlayerAdapter()
        rv_read.adapter = readAdapter
        val header2=layoutInflater.inflate(R.layout.item_rank_head,null)
        header2.findViewById<TextView>(R.id.tv_score).text="总分"
        readAdapter.addHeaderView(header2)

        // The first load runs with empty region filters and the full time range.
        fetchData()
    }

    private fun fetchData() {
        getCheckInRankList()
        getReadRankList()
    }

    fun getCheckInRankList() {
        // The request is built from the current check-in filters and the logged-in student's guid.
        // The call runs on the io scheduler, and results are delivered on the main thread, where
        // the views are touched.
        RetrofitClient.getService(TaskApi::class.java)
                .getStarRankList(GetStarRankList(RuntimePool.getInstance().studentGuid!!, mCheckInProvinceName, mCheckInCityName, 1, 100))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleBaseObserver<ObjectResp<StarRankListBean>>(
                        this, swipe_content) {

                    override fun onSuccess(t: ObjectResp<StarRankListBean>) {
                        // An empty list still goes through replaceData so old rows are cleared.
                        // The rank also resets to 0, so the bottom bar shows no rank.
                        if (t.body.rankingList.isEmpty()) {
                            checkInAdapter.replaceData(t.body.rankingList)
                            mMyCheckInRank = 0
                            showBottomView()
                            // The empty view is inflated only once and is kept on the adapter for
                            // later empty responses.
                            if (checkInAdapter.emptyView == null) {
                                val view = LayoutInflater.from(mContext)
                                        .inflate(R.layout.item_comment_empty, null)
                                view.findViewById<TextView>(R.id.tv_desc).text = "暂无排名信息"
                                checkInAdapter.setEmptyView(view)
                            }

                        }else{
                            checkInAdapter.replaceData(t.body.rankingList)
                            // currentStudentRank is read only when rows exist. A 0 from the server
                            // would also display as unranked.
                            mMyCheckInRank = t.body.currentStudentRank
                            showBottomView()
                        }

                    }
                })

    }

    fun getReadRankList() {
        // Follows the same flow as getCheckInRankList, but sends the time range and the reading
        // region filters, and updates readAdapter and mMyReadRank.
        RetrofitClient.getService(TaskApi::class.java)
                .getReadScoreSumRank(GetReadScoreSumRank(RuntimePool.getInstance().studentGuid!!, mTimeType,mReadProvinceName, mReadCityName,1,100))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: SimpleBaseObserver<ObjectResp<ReadRankListBean>>(this, swipe_content){
                    override fun onSuccess(t: ObjectResp<ReadRankListBean>) {
                        if (t.body.rankingList.isEmpty()) {
                            readAdapter.replaceData(t.body.rankingList)
                            mMyReadRank = 0
                            showBottomView()
                            if (readAdapter.emptyView == null) {
                                val view = LayoutInflater.from(mContext)
                                        .inflate(R.layout.item_comment_empty, null)
                                view.findViewById<TextView>(R.id.tv_desc).text = "暂无排名信息"
                                readAdapter.setEmptyView(view)
                            }

                        }else{
                            readAdapter.replaceData(t.body.rankingList)
                            mMyReadRank = t.body.currentStudentRank
                            showBottomView()
                        }
                    }
                })
    }

    // Called after each tab switch and each load, so the bottom bar follows the visible
    // tab.
    private fun showBottomView(){
        // The avatar is reloaded on every call, even when only the rank text changes.
        Glide.with(this).load(RuntimePool.getInstance().userBasicInfo?.avatar)
                .into(iv_head)

        if(isReadRvShow) {
            // A rank of 0 maps to the unranked text. Any other value is shown as the number; for
            // example, rank 5 reads "我的排名：5".
            if (mMyReadRank == 0) {
                tv_rank.text = "我的排名：无"
                tv_tip.text = "距离上榜，你还差一丢丢的努力"
            }else{
                tv_rank.text = "我的排名：$mMyReadRank"
                tv_tip.text = "你真棒，再接再厉~"
            }

        }else{
            // The same rule applies to the check-in rank while the check-in tab is visible.
            if (mMyCheckInRank == 0) {
                tv_rank.text = "我的排名：无"
                tv_tip.text = "距离上榜，你还差一丢丢的努力"
            }else{
                tv_rank.text = "我的排名：$mMyCheckInRank"
                tv_tip.text = "你真棒，再接再厉~"
            }

        }

    }
}
