/*
 * Shows one discover entry as a web page loaded by discoverId, with a comment list underneath
 * inside a header-scroll layout. initEventAndData reads the id from the intent and wires up the
 * page, its JavaScript bridge, the comment adapter and the bottom buttons. It then asks the
 * presenter for the detail, the status, the first comment page and a reader-count increment. The
 * presenter answers through the View callbacks, which store the praise, collection and type state
 * that later clicks send back. EventBus links this screen to others: it posts praise and
 * reader-count events and receives newly posted comments between registration in initEventAndData
 * and unregistration in onDestroy.
 */
package com.calmetra.book.ui.discover.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.lzy.ninegrid.ImageInfo
import com.lzy.ninegrid.preview.ImagePreviewActivity
import com.star.tool.util.SizeUtils
import com.star.tool.util.StringUtils
import com.umeng.analytics.MobclickAgent
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.app.generateBpParam
import com.calmetra.book.base.BaseActivity
import com.calmetra.book.base.contract.discover.DiscoverDetailContract
import com.calmetra.book.model.bean.common.AddReaderQuantityEvent
import com.calmetra.book.model.bean.common.DiscoverPraiseEvent
import com.calmetra.book.model.bean.common.ImageShareBean
import com.calmetra.book.model.bean.common.UpdateDiscoverCommentEvent
import com.calmetra.book.model.bean.discover.DiscoverBeanInner
import com.calmetra.book.model.bean.discover.DiscoverCommentBean
import com.calmetra.book.model.bean.discover.DiscoverStatusBean
import com.calmetra.book.presenter.discover.DiscoverDetailPresenter
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.common.activity.SimplePlayerActivity
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.ui.discover.adapter.DiscoverCommentAdapter
import com.calmetra.book.util.JsInteraction
import com.calmetra.book.util.ShareUtils
import com.calmetra.book.widget.LoadingDialog
import com.calmetra.book.widget.PhotoDetailDialog
import com.calmetra.book.widget.SharePicDialog
import com.calmetra.book.widget.web.HeaderScrollHelper

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_discover_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the View for DiscoverDetailContract and as the comment adapter's load-more listener, so
 * the presenter's replies and paging both land here.
 */
class DiscoverDetailActivity : BaseActivity<DiscoverDetailContract.Presenter>(),
    DiscoverDetailContract.View, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Stays null until showDiscoverDetail runs, so the share click returns early before then.
     */
    private var discoverBean: DiscoverBeanInner? = null

    /**
     * Read with !! from the "keyDiscoverId" extra, so starting the screen without that extra
     * throws.
     */
    private lateinit var discoverId: String

    private lateinit var adapter: DiscoverCommentAdapter
    /**
     * Mirror the server's praise and collection state; the toggle clicks send them as the current
     * state, and showDiscoverStatus or the result callbacks overwrite them.
     */
    private var isPraise: Boolean = false
    private var isCollection: Boolean = false
    private lateinit var mLoadingDialog: LoadingDialog
    /**
     * A new dialog is created for every tapped image; showPicShareInfo dismisses the latest one
     * before opening the picture-share dialog.
     */
    private var photoDialog: PhotoDetailDialog? = null
    /**
     * Defaults that hold until showDiscoverDetail maps the real type; the type goes to
     * getPicShareInfo and DiscoverPraiseEvent, and the name goes to the analytics events and the
     * title bar.
     */
    private var discoverType: String = "1"
    private var discoverTypeName: String = "好词好句"

    // Shows the image tapped inside the web page (what == 0, obj = image url)
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                // Built here rather than in the bridge callback because WebView calls JavaScript
                // interface methods on a background thread, and dialogs must be created on the
                // main thread this Handler was created on.
                photoDialog = PhotoDetailDialog(this@DiscoverDetailActivity)
                photoDialog!!.show()
                photoDialog!!.setImage(msg.obj as String)
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_discover_detail
    }

    override fun initEventAndData() {
        EventBus.getDefault().register(this)
        discoverId = intent.getStringExtra("keyDiscoverId")!!
        mLoadingDialog = LoadingDialog(this)
        //设置webview
        val url =
            "https://student.reader.example/discover/detail?ADID=FXHCHJ01&DiscoverGuid=${discoverId}&platform=android"
        // Compatibility mode lets the WebView load some insecure subresources inside a secure
        // page.
        web_view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        web_view.loadUrl(url)
        // An empty WebViewClient keeps link navigation inside this WebView instead of handing it
        // to an external browser.
        web_view.webViewClient = object : WebViewClient() {}
        //设置js交互
        web_view.addJavascriptInterface(
            JsInteraction(this, object : JsInteraction.H5CallBack {
                override fun openImage(imageUrl: String) {
                    // Only passes the url on, because showing the dialog has to happen on the main
                    // thread through handler.
                    val message = Message()
                    message.what = 0
                    message.obj = imageUrl
                    handler.sendMessage(message)
                }

                override fun openVideo(videoUrl: String) {
                    val intent = Intent(this@DiscoverDetailActivity, SimplePlayerActivity::class.java)
                    intent.putExtra("keyVideoUrl", videoUrl)
                    intent.putExtra("keyNeedScreenCost", true)
                    overridePendingTransition(0, 0)
                    startActivity(intent)
                }

                override fun goCourseDetail(courseId: String) {
                    // With no access token the user is sent to login instead of the course.
                    if (StringUtils.isEmpty(RuntimePool.instance.accessToken)) {
                        startActivity(Intent(this@DiscoverDetailActivity, LoginActivity::class.java))
                    } else {
                        val intent = Intent(this@DiscoverDetailActivity, CourseDetailActivity::class.java)
                        intent.putExtra("keyCourseID", courseId)
                        startActivity(intent)
                    }
                }

            }), "control"
        )
        //设置评论列表
        rv_comment.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        adapter = DiscoverCommentAdapter()
        // Load-more is attached but off; showCommentList switches it on only when the first page
        // comes back full.
        adapter.setOnLoadMoreListener(this, rv_comment)
        adapter.setEnableLoadMore(false)
        // Must run after the adapter exists, because it installs the header on that adapter.
        generateHeadView()
        adapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as DiscoverCommentBean
            when (view.id) {
                R.id.ll_praise -> {
                    //点赞
                    if (StringUtils.isEmpty(RuntimePool.instance.accessToken)) {
                        startActivity(Intent(this@DiscoverDetailActivity, LoginActivity::class.java))
                    } else {
                        mPresenter.switchCommentPraise(bean.discoverCommentsGuid)
                    }
                }
                else -> {
                    // Media type "2" plays the comment's first media url as a video; every other
                    // type opens the urls as an image gallery.
                    if (bean.mediaTypeID == "2") {
                        //视频
                        val intent = Intent(this@DiscoverDetailActivity, SimplePlayerActivity::class.java)
                        intent.putExtra("keyVideoUrl", bean.mediaParam!![0])

                        startActivity(intent)
                    } else {
                        //图片
                        val index = when (view.id) {
                            R.id.iv_image_two -> 1
                            R.id.iv_image_three -> 2
                            else -> 0
                        }

                        // Every url becomes an ImageInfo, but only the tapped one gets the view's
                        // size and window position for the preview's opening animation; for
                        // example, tapping the second of three images sends a list of 3 with
                        // CURRENT_ITEM 1.
                        val intent = Intent(mContext, ImagePreviewActivity::class.java)
                        val bundle = Bundle()
                        val imageList = ArrayList<ImageInfo>()
                        bean.mediaParam!!.forEach {
                            val imageInfo = ImageInfo()
                            imageInfo.bigImageUrl = it
                            imageList.add(imageInfo)
                        }
                        val current = imageList[index]
                        current.bigImageUrl = bean.mediaParam!![index]
                        current.imageViewWidth = view.width
                        current.imageViewHeight = view.height
                        val location = IntArray(2)
                        view.getLocationInWindow(location)
                        current.imageViewX = location[0]
                        current.imageViewY = location[1]
                        bundle.putSerializable(ImagePreviewActivity.IMAGE_INFO, imageList)
                        bundle.putInt(ImagePreviewActivity.CURRENT_ITEM, index)
                        intent.putExtras(bundle)
                        mContext.startActivity(intent)
                        mContext.overridePendingTransition(0, 0)
                    }

                }
            }
        }

        rv_comment.adapter = adapter

        // Tells the header-scroll layout which view to check when deciding whether a scroll moves
        // the header or the list.
        scrollable_Layout.setCurrentScrollableContainer(object : HeaderScrollHelper.ScrollableContainer {
            override fun getScrollableView(): RecyclerView {
                return rv_comment
            }
        })

        iv_collect.setOnClickListener(object : OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View?) {
                // Sends the current state; the new state comes back through collectionResult,
                // which updates the icon.
                mPresenter.switchCollection(discoverId, isCollection)
            }
        })
        iv_zan.setOnClickListener(object : OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View?) {
                mPresenter.switchPraise(discoverId, isPraise)
            }
        })
        iv_share.setOnClickListener(object : OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View?) {
                // Sharing needs discoverBean's guid, so clicks before the detail arrives do
                // nothing.
                if (discoverBean == null) {
                    return
                }
                val map = generateBpParam()
                map["discoverType"] = discoverTypeName
                MobclickAgent.onEventObject(this@DiscoverDetailActivity, "discover_share", map)
                // Dismissed again in showPicShareInfo or stateMain.
                mLoadingDialog.show()
                mPresenter.getPicShareInfo(discoverBean!!.discoverGuid, discoverType, "")
            }
        })
        ll_edit.setOnClickListener(object : OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View?) {
                showSoftInput(et_comment)
            }
        })

        // Four requests are issued one after another; each answer comes back through its own View
        // callback.
        mPresenter.getDiscoverDetail(discoverId)
        mPresenter.getDiscoverStatus(discoverId)
        mPresenter.getCommentList(discoverId)
        mPresenter.addReaderQuantity(discoverId)
    }

    private fun generateHeadView() {
        val headerView = TextView(this)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Margins are given in dp and converted to pixels for the layout params.
        params.topMargin = SizeUtils.dp2px(25f)
        params.leftMargin = SizeUtils.dp2px(20f)
        headerView.layoutParams = params
        headerView.text = "评论"
        headerView.setTextColor(getColor(R.color.text_grey_41414D))
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        headerView.getPaint().setFakeBoldText(true);
        adapter.setHeaderView(headerView)
        // Keeps the "评论" header visible even while the empty view is shown.
        adapter.setHeaderFooterEmpty(true, false)
    }

    override fun onLoadMoreRequested() {
        // Only discoverId is sent; the adapter calls this once load-more is enabled and the list
        // reaches its end.
        mPresenter.getMoreCommentList(discoverId)
    }

    override fun initPresenter() {
        mPresenter = DiscoverDetailPresenter()
    }

    @SuppressLint("InflateParams")
    override fun showCommentList(courseList: MutableList<DiscoverCommentBean>?) {
        rv_comment.visibility = View.VISIBLE
        if (courseList == null || courseList.isEmpty()) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_empty, null)
            val tv_desc = view.findViewById<TextView>(R.id.tv_desc)
            tv_desc.text = "尚无评论"
            adapter.setEmptyView(view)
        } else {
            adapter.replaceData(courseList)
            if (courseList.size == 10) {
                adapter.loadMoreComplete()
                adapter.setEnableLoadMore(true)
            }
        }

    }

    override fun showMoreCommentList(courseList: MutableList<DiscoverCommentBean>?) {
        // A page of fewer than 10 ends paging, while a full page keeps it open; pages of 10, 10
        // and 3 end on the third call.
        adapter.addData(courseList!!)
        if (courseList.size < 10) {
            adapter.loadMoreEnd(false)
        } else {
            adapter.loadMoreComplete()
        }
    }

    override fun showPicShareInfo(imageShareBean: ImageShareBean) {
        mLoadingDialog.dismiss()

        // The listener ignores callbacks for other activities and logs a success event only for
        // this one; onDestroy removes it again.
        ShareUtils.getInstance(this).setOnShareSuccessListener {
            if (it != this@DiscoverDetailActivity) {
                return@setOnShareSuccessListener
            }
            val map = generateBpParam()
            map["discoverType"] = discoverTypeName
            MobclickAgent.onEventObject(this@DiscoverDetailActivity, "discover_share_success", map)
        }

        // A positive height means a picture was generated, so it is shown in SharePicDialog;
        // otherwise the link is shared with the entry's title, subtitle and cover image.
        if (imageShareBean.height > 0) {
            photoDialog?.dismiss()
            val sharePicDialog = SharePicDialog(this)
            sharePicDialog.show()
            sharePicDialog.setPicInfo(imageShareBean)
        } else {
            ShareUtils.getInstance(this).share(imageShareBean.shareImgUrl,
                discoverBean!!.title,
                discoverBean!!.subTitle,
                discoverBean!!.coverImageUrl
            )
        }
    }

    override fun showDiscoverStatus(discoverStatusBean: DiscoverStatusBean) {

        // Only the value 1 counts as collected or praised; any other value is treated as not.
        isCollection = discoverStatusBean.isCollect == 1
        if (discoverStatusBean.isCollect == 1) {
            iv_collect.setImageDrawable(getDrawable(R.mipmap.ic_edit_collect_ed))
        } else {
            iv_collect.setImageDrawable(getDrawable(R.mipmap.ic_edit_collect))
        }

        isPraise = discoverStatusBean.isPraise == 1
        if (discoverStatusBean.isPraise == 1) {
            iv_zan.setImageDrawable(getDrawable(R.mipmap.ic_edit_zan_ed))
        } else {
            iv_zan.setImageDrawable(getDrawable(R.mipmap.ic_edit_zan))
        }

        // The count stays hidden until the first status reply sets it.
        tv_zan_count.visibility = View.VISIBLE

        tv_zan_count.text = discoverStatusBean.praiseCount.toString()
    }

    override fun collectionResult(discoverId: String, isCollection: Boolean) {
        this.isCollection = isCollection
        if (isCollection) {
            iv_collect.setImageDrawable(getDrawable(R.mipmap.ic_edit_collect_ed))
        } else {
            iv_collect.setImageDrawable(getDrawable(R.mipmap.ic_edit_collect))
        }
    }

    /**
     * The shown count is adjusted by one from its displayed text instead of being fetched again,
     * so "12" becomes "13" on praise and "11" on unpraise.
     */
    override fun praiseResult(discoverId: String, isPraise: Boolean) {
        this.isPraise = isPraise
        if (isPraise) {

            tv_zan_count.text = (tv_zan_count.text.toString().toInt() + 1).toString()
            iv_zan.setImageDrawable(getDrawable(R.mipmap.ic_edit_zan_ed))
        } else {
            tv_zan_count.text = (tv_zan_count.text.toString().toInt() - 1).toString()
            iv_zan.setImageDrawable(getDrawable(R.mipmap.ic_edit_zan))
        }

        // Lets other screens that listen for DiscoverPraiseEvent update this entry's praise state.
        EventBus.getDefault().post(DiscoverPraiseEvent(discoverId, discoverType, isPraise))
    }

    /**
     * Finds the first comment with the matching guid, flips its praise flag, changes its count by
     * one and redraws only that row; if no comment matches, nothing changes.
     */
    override fun commentPraiseResult(commentId: String) {
        val cnt = adapter.data.size
        var i = 0
        while (i < cnt) {
            val bean = adapter.data[i]
            if (bean.discoverCommentsGuid != commentId) {
                i++
                continue
            }
            if (bean.isPraise == 1) {
                bean.isPraise = 0
                bean.praiseCount = bean.praiseCount - 1
            } else {
                bean.isPraise = 1
                bean.praiseCount = bean.praiseCount + 1
            }

            // position is shifted by one for the header view
            adapter.notifyItemChanged(i + 1)

            break
        }
    }

    override fun addReaderQuantitySuccess() {
        // Lets other screens update the reader count of this entry.
        EventBus.getDefault().post(AddReaderQuantityEvent(discoverId))
    }

    override fun showDiscoverDetail(discoverBean: DiscoverBeanInner) {
        this.discoverBean = discoverBean
        // Types "1" to "4" each get a fixed name; any other value keeps the previous name as the
        // title.
        this.discoverType = discoverBean.discoverType.toString()
        when (discoverType) {
            "1" -> {
                discoverTypeName = "好词好句"
            }
            "2" -> {
                discoverTypeName = "庄重读书"
            }
            "3" -> {
                discoverTypeName = "精彩故事"
            }
            "4" -> {
                discoverTypeName = "活动专区"
            }

        }
        top_bar.setTitle(discoverTypeName)
    }

    override fun stateMain() {
        super.stateMain()

        // Covers the share flow's loading dialog when a request finishes through the base state
        // handling instead of showPicShareInfo.
        mLoadingDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the EventBus registration and the share listener first, then shuts down the
        // WebView's clients and JavaScript, clears its cache and destroys it.
        EventBus.getDefault().unregister(this)
        ShareUtils.getInstance(this).setOnShareSuccessListener(null)
        if (web_view != null) {
            web_view.webChromeClient = null
            web_view.webViewClient = null
            web_view.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            web_view.settings.javaScriptEnabled = false
            web_view.clearCache(true)
            web_view.removeAllViews()
            web_view.destroy()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UpdateDiscoverCommentEvent) {
        // The VIP flag is 1 only when membershipStatusID is 2, and 0 otherwise, including when
        // there is no VIP info.
        val userVip =
            if (RuntimePool.instance.userVipInfo?.membershipStatusID == 2) 1 else 0
        // Builds the local copy of the just-posted comment from the current user's runtime info,
        // with "刚刚" as its time text and zero praises, so it shows without reloading.
        val newComment = DiscoverCommentBean(
            event.commentId,
            RuntimePool.instance.studentGuid!!,
            RuntimePool.instance.userBasicInfo?.studentName!!,
            discoverId,
            event.content,
            "刚刚",
            "",
            0,
            event.mediaTypeID,
            event.photoList,
            0,
            userVip,
            RuntimePool.instance.userBasicInfo?.avatar
        )

        // A new list is built because replaceData clears the adapter's own list before copying, so
        // passing adapter.data back in would empty it; the new comment goes first, ahead of all
        // older ones.
        val oldComments = adapter.data

        var newCommentsList: MutableList<DiscoverCommentBean> = mutableListOf()

        newCommentsList.add(newComment)
        newCommentsList.addAll(oldComments)
        adapter.replaceData(newCommentsList)
    }
}
