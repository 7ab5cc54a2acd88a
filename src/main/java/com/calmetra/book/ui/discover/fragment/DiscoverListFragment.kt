/*
 * Shows one category of discover posts, chosen by the "keyDiscoverType" argument, in a list that
 * fills from the presenter in pages of ten. initView picks the adapter for the type, wires
 * pull-to-refresh, load-more, item taps and child-view taps, then requests the first page. Results
 * come back through showDiscoverList, showMoreDiscoverList, praiseResult and showShareInfo, and
 * stateMain clears the refresh spinner and loading dialog afterwards. EventBus events from other
 * screens update praise, comment and heat counts on the matching rows, so the fragment registers
 * in initView and unregisters in onDestroyView.
 */
package com.calmetra.book.ui.discover.fragment

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.umeng.analytics.MobclickAgent
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.app.generateBpParam
import com.calmetra.book.base.BaseFragment
import com.calmetra.book.base.contract.discover.DiscoverListContract
import com.calmetra.book.model.bean.common.AddDiscoverCommentEvent
import com.calmetra.book.model.bean.common.AddReaderQuantityEvent
import com.calmetra.book.model.bean.common.DiscoverPraiseEvent
import com.calmetra.book.model.bean.common.ImageShareBean
import com.calmetra.book.model.bean.discover.DiscoverBean
import com.calmetra.book.presenter.discover.DiscoverListPresenter
import com.calmetra.book.ui.discover.activity.DiscoverDetailActivity
import com.calmetra.book.ui.discover.activity.DiscoverReplyActivity
import com.calmetra.book.ui.discover.adapter.ActivityAdapter
import com.calmetra.book.ui.discover.adapter.GoodWordsAdapter
import com.calmetra.book.ui.discover.adapter.StoryAdapter
import com.calmetra.book.ui.mine.activity.UserEditActivity
import com.calmetra.book.util.ShareUtils
import com.calmetra.book.widget.CommonTipDialog
import com.calmetra.book.widget.DiscoverItemDecoration
import com.calmetra.book.widget.LoadingDialog
import com.calmetra.book.widget.SharePicDialog

import java.io.Serializable

import kotlinx.android.synthetic.main.fragment_discover_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DiscoverListFragment : BaseFragment<DiscoverListContract.Presenter>(), DiscoverListContract.View, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Assigned in initView from the type-specific adapters; types 2 and 4 share ActivityAdapter.
     */
    private lateinit var adapter: BaseQuickAdapter<DiscoverBean, BaseViewHolder>

    /**
     * Shown while share info is requested and dismissed in stateMain.
     */
    lateinit var mLoadingDialog: LoadingDialog
    // 滚动偏移量
    private var rvCurrentScrollY = 0
    // 列表类型，1:好词好句；2:庄重读书；3:精彩故事；4:活动专区
    var discoverType: String = "1"
    // 列表类型名称
    var discoverTypeName: String = "好词好句"

    override fun initPresenter() {
        mPresenter = DiscoverListPresenter()
    }

    /**
     * EventBus registration happens here, before the first request, so events are received as soon
     * as the view exists.
     */
    override fun initView() {
        EventBus.getDefault().register(this)

        mLoadingDialog = LoadingDialog(this@DiscoverListFragment.activity)

        // The type argument drives the label, the adapter class, every request and the event
        // filters below.
        discoverType = arguments?.getString("keyDiscoverType")!!

        when (discoverType) {
            "1" -> discoverTypeName = "好词好句"
            "2" -> discoverTypeName = "庄重读书"
            "3" -> discoverTypeName = "精彩故事"
            "4" -> discoverTypeName = "活动专区"
        }


        // 初始化SwipeRefreshLayout
        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        // A pull reloads only the first page; the result replaces the whole list in
        // showDiscoverList.
        swipe_content.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                swipe_content.isRefreshing = true
                // 下拉刷新
                mPresenter.getDiscoverList(discoverType)
            }
        })

        // 初始化RecyclerView
        rv_list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rv_list.addItemDecoration(DiscoverItemDecoration())

        // The scroll offset is a running sum of dy, so scrolling back up lowers it again.
        rv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                rvCurrentScrollY += dy
                // The shadow appears once the list has moved more than 5 px from the top; for
                // example, +8 then -4 gives 4, which hides it again.
                if (rvCurrentScrollY > 5) {
                    view_shadow.visibility = View.VISIBLE
                } else {
                    view_shadow.visibility = View.INVISIBLE
                }
            }
        })
        when (discoverType) {
            "1" -> adapter = GoodWordsAdapter()
            "2" -> adapter = ActivityAdapter()
            "3" -> adapter = StoryAdapter()
            "4" -> adapter = ActivityAdapter()
        }
        // Load-more starts disabled and is only switched on after a first page comes back full.
        adapter.setOnLoadMoreListener(this, rv_list)
        adapter.setEnableLoadMore(false)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Both the whole bean and its id are passed to the detail screen, along with the
                // list type.
                val discoverBean = adapter.data[position] as DiscoverBean
                val intent = Intent(this@DiscoverListFragment.activity, DiscoverDetailActivity::class.java)
                intent.putExtra("keyDiscover", discoverBean as Serializable)
                intent.putExtra("keyDiscoverId", discoverBean.discoverGuid)
                intent.putExtra("keyDiscoverType", discoverType)
                startActivity(intent)
            }
        })

        adapter.setOnItemChildClickListener(
            object : OnItemChildCLickListenerWithLoginCheck() {
                // Handles taps on the praise, comment/reply and share views of a row, chosen by
                // the tapped view's id.
                override fun afterCheck(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    var checkFailed = false
                    when (view.id) {
                        // 点赞
                        R.id.ll_zan -> {
                            val discoverBean = adapter.data[position] as DiscoverBean
                            // A value of 1 means already praised; the current state is sent with
                            // the id, and the row is updated later in praiseResult.
                            val isPraised: Boolean = discoverBean.isPraised == 1
                            mPresenter.switchPraise(discoverBean.discoverGuid, isPraised)
                        }
                        // 评论、回复
                        R.id.ll_comment, R.id.ll_reply -> {
                            // 跳转到评论回复页
                            // 判断是否完善了用户信息，出生日期、年级、居住城市
                            val userInfo = RuntimePool.instance.userBasicInfo
                            // Commenting or replying requires birthday, city and grade to be
                            // filled in; any one empty or null marks the check as failed.
                            checkFailed = userInfo!!.birthday.isNullOrEmpty()
                            checkFailed = checkFailed or userInfo.cityName.isNullOrEmpty()
                            checkFailed = checkFailed or userInfo.gradeType.isNullOrEmpty()
                            // On failure a tip dialog is shown whose button opens the user edit
                            // screen instead of the reply screen.
                            if (checkFailed) {
                                val tipDialog = CommonTipDialog(this@DiscoverListFragment.activity)
                                tipDialog.show()
                                tipDialog.setTitle("提示")
                                tipDialog.setDesc("完善个人信息才能体验完整功能哦")
                                tipDialog.setBtnText("去完善信息")
                                tipDialog.setOnCenterBtnClickListener(object : CommonTipDialog.OnCenterBtnClickListener {
                                    override fun onClick() {
                                        val intent = Intent(this@DiscoverListFragment.activity, UserEditActivity::class.java)
                                        startActivity(intent)
                                    }
                                })
                            } else {
                                val discoverBean = adapter.data[position] as DiscoverBean
                                val intent = Intent(this@DiscoverListFragment.activity, DiscoverReplyActivity::class.java)
                                intent.putExtra("keyDiscoverId", discoverBean.discoverGuid)
                                intent.putExtra("keyDiscoverType", discoverType)
                                intent.putExtra("keyDiscoverTitle", discoverBean.title)
                                startActivity(intent)
                            }
                        }
                        //分享
                        R.id.ll_share -> {
                            // Records an analytics event tagged with this list's type label before
                            // the share request.
                            val umEvent = generateBpParam()
                            umEvent["discoverType"] = discoverTypeName
                            MobclickAgent.onEventObject(mActivity, "discover_share", umEvent)
                            mLoadingDialog.show()
                            val discoverBean = adapter.data[position] as DiscoverBean
                            // 好词好句的分享有预览图
                            val imageUrlForPic = if (discoverType == "1") {
                                discoverBean.coverImageUrl
                            } else {
                                null
                            }
                            mPresenter.getShareInfo(discoverBean.discoverGuid, discoverType, imageUrlForPic)
                        }
                    }
                }
            }
        )

        rv_list.adapter = adapter

        swipe_content.isRefreshing = true
        mPresenter.getDiscoverList(discoverType)
    }

    /**
     * The first page replaces all rows. Exactly 10 items means another page may exist, so
     * load-more is turned on; for example 10 enables it, 7 leaves it off.
     */
    override fun showDiscoverList(discoverList: MutableList<DiscoverBean>?) {
        adapter.replaceData(discoverList!!)
        if (discoverList.size == 10) {
            adapter.loadMoreComplete()
            adapter.setEnableLoadMore(true)
        } else {
            adapter.setEnableLoadMore(false)
        }
    }

    /**
     * A later page is appended. Fewer than 10 items ends paging; for example 6 calls loadMoreEnd,
     * while 10 keeps load-more ready for the next request.
     */
    override fun showMoreDiscoverList(discoverList: MutableList<DiscoverBean>?) {
        adapter.addData(discoverList!!)
        if (discoverList.size < 10) {
            adapter.loadMoreEnd(false)
        } else {
            adapter.loadMoreComplete()
        }
    }

    /**
     * Searches rows by id, sets the praised flag and moves praiseCount by one, then redraws only
     * that row; for example a count of 4 becomes 5 when praised. If no row matches, nothing
     * changes. Also called for praise events from other screens.
     */
    override fun praiseResult(discoverId: String, isPraise: Boolean) {
        // 用最基始的方法循环遍历
        var i = 0
        val count = adapter.data.size
        while (i < count) {
            val discoverBean = adapter.data[i] as DiscoverBean
            if (discoverBean.discoverGuid == discoverId) {
                discoverBean.isPraised = if (isPraise) {
                    1
                } else {
                    0
                }
                discoverBean.praiseCount = if (isPraise) {
                    discoverBean.praiseCount + 1
                } else {
                    discoverBean.praiseCount - 1
                }
                adapter.notifyItemChanged(i)
                break
            }
            i++
        }
    }

    override fun showShareInfo(shareBean: ImageShareBean, discoverId: String) {

        // Success is logged only when the share came from this fragment's host activity.
        ShareUtils.getInstance(activity).setOnShareSuccessListener(object : ShareUtils.OnShareSuccessListener {
            override fun onSuccess(shareActivity: Activity) {
                if (shareActivity != this@DiscoverListFragment.activity) return
                val umEvent = generateBpParam()
                umEvent["discoverType"] = discoverTypeName
                MobclickAgent.onEventObject(mActivity, "discover_share_success", umEvent)
            }
        })

        // Types other than "1" share the server image URL with the matching row's title, subtitle
        // and cover. Type "1" shows a picture dialog built from the share info.
        if (discoverType != "1") {
            for (i in 0 until adapter.data.size) {
                val discoverBean = adapter.data[i]
                if (discoverBean.discoverGuid == discoverId) {
                    ShareUtils.getInstance(activity).share(shareBean.shareImgUrl, discoverBean.title, discoverBean.subTitle, discoverBean.coverImageUrl)
                    break
                }
            }
        } else {
            val sharePicDialog = SharePicDialog(this@DiscoverListFragment.activity!!)
            sharePicDialog.show()
            sharePicDialog.setPicInfo(shareBean)
        }
    }

    /**
     * Called by the adapter when the user reaches the end while load-more is enabled.
     */
    override fun onLoadMoreRequested() {
        mPresenter.getMoreDiscoverList(discoverType)
    }

    /**
     * Common end of a request: stops the refresh spinner, closes the share loading dialog and,
     * once only, sets the default empty view.
     */
    override fun stateMain() {
        super.stateMain()
        swipe_content.isRefreshing = false
        mLoadingDialog.dismiss()
        if (adapter.emptyView == null) {
            adapter.setEmptyView(getDefaultView())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_discover_list
    }

    /**
     * Unregistering here mirrors the register call in initView so events stop arriving once the
     * view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDiscoverPraiseEvent(event: DiscoverPraiseEvent) {
        // Only praise events for this list type are applied.
        if (event.discoverType == discoverType) {
            praiseResult(event.discoverId, event.isPraise)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddDiscoverCommentEvent(event: AddDiscoverCommentEvent) {
        // Adds one to the comment count of the row with the event's id, if this list's type
        // matches.
        if (event.discoverType == discoverType) {
            for (i in 0 until adapter.data.size) {
                val discoverBean = adapter.data[i] as DiscoverBean
                if (discoverBean.discoverGuid == event.discoverId) {
                    discoverBean.discoverCommentCount = discoverBean.discoverCommentCount + 1
                    adapter.notifyItemChanged(i)
                    break
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddReaderQuantityEvent(event: AddReaderQuantityEvent) {
        // Unlike the other handlers, this one does not filter by type; any row with the matching
        // id gets its heat raised by one.
        for (i in 0 until adapter.data.size) {
            val discoverBean = adapter.data[i] as DiscoverBean
            if (discoverBean.discoverGuid == event.discoverId) {
                discoverBean.discoverHeat = discoverBean.discoverHeat + 1
                adapter.notifyItemChanged(i)
                break
            }
        }
    }
}
