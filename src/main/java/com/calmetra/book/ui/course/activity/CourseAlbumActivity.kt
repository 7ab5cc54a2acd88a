/*
 * Shows one course collection: its cover, title, description, course count and course list, plus
 * whether the current student has collected it. initEventAndData wires pull-to-refresh, the list,
 * a scroll listener that fades the top bar in, and the collect click handler, then starts loading.
 * fetchData fills the header and list, hides the collect control, and on success calls
 * fetchStatus, which shows the control again in the collected or uncollected state. A click on the
 * control sends a toggle request and flips the shown state locally. The collectionId taken from
 * the intent is the key for all three requests.
 */
package com.calmetra.book.ui.course.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.star.tool.util.SizeUtils
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.GetCourseCollectionNew
import com.calmetra.book.model.bean.GetCourseCollectionStatus
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.SetCollectBooksStatus
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.model.bean.course.CourseCollectionBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.ui.home.adapter.CommonCourseAdapter
import com.calmetra.book.widget.GlideRoundTransform
import com.calmetra.book.widget.LockDialog
import com.calmetra.book.widget.TabScrollView
import com.calmetra.book.widget.VerticalSwipeRefreshLayout

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_course_album.*

class CourseAlbumActivity : SimpleActivity() {
    // Holds the CourseBean items from the collection's books list and is refilled on each
    // successful load.
    private lateinit var resultAdapter: CommonCourseAdapter
    // Read once from the "keyCollectionId" extra and sent with every request on this screen.
    private lateinit var collectionId: String
    private lateinit var lockDialog: LockDialog
    // The rounded transform is applied only to the small cover, not to the faded header image.
    private val imageOptions = RequestOptions().transform(GlideRoundTransform(5))

    override fun initEventAndData() {
        collectionId = intent.getStringExtra("keyCollectionId")
        lockDialog = LockDialog(this)
        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        swipe_content.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // A pull reloads the collection, and through fetchData the collect status as well.
                fetchData()
            }
        })
        rv_album.layoutManager = LinearLayoutManager(this)
        resultAdapter = CommonCourseAdapter()
        resultAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The cast assumes the adapter holds only CourseBean items.
                val data = adapter.data[position] as CourseBean
                // A course not yet on sale shows its release date instead of opening
                if (data.statusID == 0) {
                    lockDialog.show()
                    // onSaleStartTime must match this pattern, or parse throws; the second format
                    // keeps only the day and drops the time.
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val sdf2 = SimpleDateFormat("yyyy年MM月dd日")
                    lockDialog.setTime("上线日期" + sdf2.format(sdf.parse(data.onSaleStartTime)))
                } else {
                    // An on-sale course opens its detail screen, keyed by recordCourseGuid under
                    // "keyCourseID".
                    startActivity(Intent(this@CourseAlbumActivity, CourseDetailActivity::class.java).putExtra("keyCourseID", data.recordCourseGuid))
                }
            }
        })
        rv_album.adapter = resultAdapter
        // With nested scrolling off, the list moves with the enclosing TabScrollView, whose y
        // drives the fade below.
        rv_album.isNestedScrollingEnabled = false
        // Fades the top bar in as the content scrolls down
        sv_content.setTabScrollViewListener(object : TabScrollView.TabScrollViewListener {
            override fun onScrollChanged(view: TabScrollView?, x: Int, y: Int, old_x: Int, old_y: Int) {
                // Refresh is allowed only when the scroll view is at the top, so a downward drag
                // mid-page scrolls instead of refreshing.
                if (this@CourseAlbumActivity.findViewById<VerticalSwipeRefreshLayout>(R.id.swipe_content) != null) {
                    this@CourseAlbumActivity.swipe_content.isEnabled = this@CourseAlbumActivity.sv_content.scrollY == 0
                }
                // Fade distance in pixels; at density 3 this is 600, so y = 150 gives scale 0.25
                // and alpha 63 after truncation.
                val scrollHeight = SizeUtils.dp2px(200F)
                // At or above the top, both bar background and title are fully transparent.
                if (y <= 0) {
                    this@CourseAlbumActivity.ll_top.setBackgroundColor(Color.argb(0, 255, 255, 255))
                    this@CourseAlbumActivity.top_bar.setTitleColor(Color.argb(0, 65, 65, 77))
                    this@CourseAlbumActivity.view_shadow.visibility = View.GONE
                } else if (y in 1..scrollHeight) {
                    val scale = y.toFloat() / scrollHeight
                    val alpha = 255 * scale
                    this@CourseAlbumActivity.ll_top.setBackgroundColor(Color.argb(alpha.toInt(), 255, 255, 255))
                    this@CourseAlbumActivity.top_bar.setTitleColor(Color.argb(alpha.toInt(), 65, 65, 77))
                    this@CourseAlbumActivity.view_shadow.visibility = View.GONE
                } else {
                    this@CourseAlbumActivity.ll_top.setBackgroundColor(Color.argb(255, 255, 255, 255))
                    this@CourseAlbumActivity.top_bar.setTitleColor(Color.argb(255, 65, 65, 77))
                    // The shadow appears only once the bar is fully opaque, past the fade
                    // distance.
                    this@CourseAlbumActivity.view_shadow.visibility = View.VISIBLE
                }
            }
        })
        // The title starts transparent to match the bar before any scroll event arrives.
        top_bar.setTitleColor(Color.argb(0, 65, 65, 77))
        // Only installs the click handler; no request is made until the user taps.
        getCollectionState()
        fetchData()
    }

    private fun fetchData() {
        RetrofitClient.getService(CourseApi::class.java)
                .getCourseCollectionNew(GetCourseCollectionNew(collectionId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : SimpleBaseObserver<ObjectResp<CourseCollectionBean>>(this, swipe_content) {
                    override fun onSuccess(t: ObjectResp<CourseCollectionBean>?) {
                        // A null response or body throws here instead of showing a partial page.
                        val collection = t?.body!!
                        Glide.with(mContext as Activity).load(collection.booksCoverImageUrl).into(iv_top_cover)
                        // The header image is drawn at half opacity behind the text.
                        iv_top_cover.alpha = 0.5f
                        Glide.with(mContext as Activity).load(collection.booksCoverImageUrl).placeholder(R.mipmap.pic_place_holder)
                                .error(R.mipmap.pic_place_holder).apply(imageOptions).into(iv_cover)
                        top_bar.setTitle(collection.recordCourseBooksName)
                        tv_title.text = collection.recordCourseBooksName
                        tv_desc.text = collection.bookRecommendWords
                        tv_count.text = "共" + collection.bookCount + "本"
                        // The collect control stays hidden until fetchStatus succeeds, so a failed
                        // status call leaves it hidden.
                        ll_collection.visibility = View.GONE
                        // A null or empty book list gets the default empty view before the list is
                        // replaced.
                        if (collection.books == null || collection.books.isEmpty()) {
                            resultAdapter.setEmptyView(getDefaultView())
                        }
                        resultAdapter.replaceData(collection.books)
                        tv_bottom.visibility = View.VISIBLE
                        // Status is requested only after the collection loads, so each refresh
                        // fetches both in sequence.
                        fetchStatus()
                    }
                })
    }

    private fun fetchStatus() {
        RetrofitClient.getService(CourseApi::class.java)
                .getCourseCollectionStatus(GetCourseCollectionStatus(collectionId, RuntimePool.getInstance().studentGuid))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : SimpleBaseObserver<ObjectResp<CourseCollectionBean>>(this, 1) {
                    override fun onSuccess(t: ObjectResp<CourseCollectionBean>?) {
                        ll_collection.visibility = View.VISIBLE
                        // Only isCollection equal to 1 shows the collected state; any other value
                        // or a null body shows the collect button.
                        if (t?.body != null && t.body.isCollection == 1) {
                            iv_blue_btn.visibility = View.GONE
                            iv_collection.setImageResource(R.mipmap.ic_album_collected)
                            tv_collection.text = "已收藏"
                            tv_collection.setTextColor(getColor(R.color.text_grey_A1A1B3))
                        } else {
                            iv_blue_btn.visibility = View.VISIBLE
                            iv_collection.setImageResource(R.mipmap.ic_album_collect)
                            tv_collection.text = "收藏"
                            tv_collection.setTextColor(getColor(R.color.white))
                        }
                    }
                })
    }

    private fun getCollectionState() {
        ll_collection.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                RetrofitClient.getService(CourseApi::class.java)
                        .setCollectBooksStatus(SetCollectBooksStatus(RuntimePool.getInstance().studentGuid!!, collectionId))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(object : SimpleBaseObserver<BaseRespBean>(this@CourseAlbumActivity, 1) {
                            override fun onSuccess(t: BaseRespBean?) {
                                // The new state comes from the current label, not from the
                                // response, so it relies on the exact texts set in fetchStatus and
                                // below.
                                if (tv_collection.text == "已收藏") {
                                    iv_blue_btn.visibility = View.VISIBLE
                                    iv_collection.setImageResource(R.mipmap.ic_album_collect)
                                    tv_collection.text = "收藏"
                                    tv_collection.setTextColor(getColor(R.color.white))
                                } else {
                                    iv_blue_btn.visibility = View.GONE
                                    iv_collection.setImageResource(R.mipmap.ic_album_collected)
                                    tv_collection.text = "已收藏"
                                    tv_collection.setTextColor(getColor(R.color.text_grey_A1A1B3))
                                }
                            }
                        })
            }
        })
    }

    // Layout whose views are reached through the synthetic imports above.
    override fun getLayout(): Int = R.layout.activity_course_album
}
