/*
 * Shows one study plan by the id passed in the intent. initEventAndData registers with EventBus,
 * builds the dialogs, wires a scroll listener that fades the header, and asks the presenter to
 * fetch the plan. The presenter answers through showData, which fills the page, builds one tab per
 * week and sets up the join-group prompt and the certificate button. A certificate click asks the
 * presenter for an image, which returns through showCertificationPhoto as Base64 and opens a share
 * dialog. Each PlanItemStateChange event fetches the same plan again, so showData runs more than
 * once.
 */
package com.calmetra.book.ui.discover.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.star.tool.util.ImageUtils
import com.star.tool.util.SizeUtils
import com.calmetra.book.R
import com.calmetra.book.base.BaseActivity
import com.calmetra.book.base.contract.discover.PlanDetailContract
import com.calmetra.book.model.bean.common.PlanItemStateChange
import com.calmetra.book.model.bean.common.ShareImageBean
import com.calmetra.book.model.bean.discover.PlanDetailBean
import com.calmetra.book.presenter.discover.PlanDetailPresenter
import com.calmetra.book.ui.common.adapter.TitleViewPagerAdapter
import com.calmetra.book.ui.discover.fragment.PlanWeekFragment
import com.calmetra.book.util.ShareUtils
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.DialogPlanApply
import com.calmetra.book.widget.LoadingDialog
import com.calmetra.book.widget.PhotoDetailDialog
import com.calmetra.book.widget.StickHeadScrollView
import com.calmetra.book.widget.TopBar

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_plan_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *@描述 ${计划详情}$
 */
class PlanDetailActivity : BaseActivity<PlanDetailContract.Presenter>(), PlanDetailContract.View {
    override fun initPresenter() {
        mPresenter = PlanDetailPresenter()
    }

    /**
     * Stores the bean on every call, so the certificate click always scans the newest weeks. Only
     * the first call gets past the titles check. Later calls update just the progress text and the
     * stored bean, and skip the tabs, banner, QR prompt, plan name and click listener.
     */
    override fun showData(planDetailBean: PlanDetailBean) {
        mLoadingDialog.dismiss()
        mPlanDetailBean = planDetailBean
        tv_process.text = "已完成 ：${planDetailBean.process}天"
        if (titles.isEmpty().not()) return

        // The titles and fragments lists are filled in the same loop, so they keep equal length
        // and the same order.
        for (week in planDetailBean.weeks) {

            titles.add(week.periodName)

            val weekTask = week.tasks

            val weekFragment = PlanWeekFragment()
            val bundle = Bundle()
            // Each week travels to its fragment serialized under the key "keyPlanWeekData".
            bundle.putSerializable("keyPlanWeekData", week)
            weekFragment.arguments = bundle
            fragments.add(weekFragment)

        }

        val pagerAdapter = TitleViewPagerAdapter(
            supportFragmentManager,
            titles,
            fragments
        )
        view_pager.adapter = pagerAdapter
        sliding_tab.setupWithViewPager(view_pager)
        // The banner is loaded as a bitmap and blurred with ImageUtils.fastBlur before it becomes
        // the cover image.
        Glide.with(mContext).asBitmap().load(planDetailBean.bannerImageUrl)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    iv_top_cover.setImageBitmap(
                        ImageUtils.fastBlur(
                            resource,
                            1f,
                            15f
                        )
                    )
                }
            })
        // The join-group features appear only when this flag equals 1.
        if (planDetailBean.isOpenQrCode == 1) {
            // Today's yyyy-MM-dd string is compared with the one saved when the tip was last
            // closed. The tip stays hidden for the rest of that day and shows again once the date
            // string changes.
            val currentDate = beforeConvert.format(Date())
            if (SharedPreUtils.getInstance().getValue("planQrCodeShow", "") != currentDate) {
                rl_bottom_tip.visibility = View.VISIBLE
                rl_bottom_close.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        rl_bottom_tip.visibility = View.GONE
                        SharedPreUtils.getInstance().saveValue(
                            "planQrCodeShow",
                            currentDate
                        )
                    }
                })
                // The join link is wired only when the daily tip is shown. The top-bar button
                // below works whenever the flag is 1.
                tv_join.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        mApplyDialog.show()
                        mApplyDialog.setImage(planDetailBean.groupQRCodeImageUrl)
                    }
                })
            }

            top_bar.rightTv.visibility = View.VISIBLE
            top_bar.rightTv.text = "加入学习群"
            top_bar.rightTv.setTextColor(mContext.getColor(R.color.white))
            top_bar.setOnLeftAndRightClickListener(object :
                TopBar.OnLeftAndRightClickListener {
                override fun onLeftButtonClick(v: View?) {
                    finish()
                }

                override fun onRightButtonClick(v: View?) {
                    mApplyDialog.show()
                    mApplyDialog.setImage(planDetailBean.groupQRCodeImageUrl)
                }

            })
        }

        tv_plan_name.text = planDetailBean.planName
        ll_plan_certification.setOnClickListener {
            // The open date parses to midnight at the start of that day, so the check passes from
            // the start of the date onward.
            val certificateDate =
                beforeConvert.parse(planDetailBean.finishCertificateOpenDate).time
            if (certificateDate < System.currentTimeMillis()) {
                // The plan counts as finished unless some item in some task of some week has
                // status 0.
                var success = true

                // The labeled break leaves all three loops at the first unfinished item.
                breakContinue@ for (week in mPlanDetailBean.weeks) {
                    val weekTask = week.tasks
                    for (task in weekTask) {
                        for (item in task.items) {
                            if (item.status == 0) {
                                success = false
                                break@breakContinue
                            }
                        }
                    }
                }
                if (success) {
                    // 计划完成，领取完成证书
                    mLoadingDialog.show()
                    mPresenter.getCertificationPhoto(mPlanDetailBean.finishCertificateImageUrl)
                } else {
                    // 计划未完成，可领取参与证书
                    val attendCertificateDate =
                        beforeConvert.parse(mPlanDetailBean.attendCertificateOpenDate).time
                    // When the plan is unfinished and the attendance date has not come yet, the
                    // click does nothing and shows no message.
                    if (attendCertificateDate < System.currentTimeMillis()) {
                        mLoadingDialog.show()
                        mPresenter.getCertificationPhoto(mPlanDetailBean.attendCertificateImageUrl)
                    }
                }

            } else {
                // Before the finish date, only the attendance certificate can be issued, once its
                // own date has come. Otherwise a toast explains that the plan is still running.
                val attendCertificateDate =
                    beforeConvert.parse(planDetailBean.attendCertificateOpenDate).time
                if (attendCertificateDate < System.currentTimeMillis()) {
                    mLoadingDialog.show()
                    mPresenter.getCertificationPhoto(mPlanDetailBean.attendCertificateImageUrl)
                } else {
                    Toast.makeText(this, "计划时间未结束，还不能领取证书哦", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    /**
     * Also hides the loading dialog that was shown before a fetch or certificate request.
     */
    override fun stateMain() {
        super.stateMain()
        mLoadingDialog.dismiss()
    }

    override fun showCertificationPhoto(shareImageBean: ShareImageBean) {
        // The images field holds Base64 text. It is decoded to bytes and then to a bitmap, which
        // is shown and shared.
        val image =
            ImageUtils.bytes2Bitmap(Base64.decode(shareImageBean.images, Base64.DEFAULT))
        val photoDetailDialog = PhotoDetailDialog(this)
        photoDetailDialog.setOnShareClickListener(object :
            PhotoDetailDialog.OnShareClickListener {
            override fun onShareClick() {
                // The dialog closes before the share starts, and the same bitmap is handed to
                // ShareUtils.
                photoDetailDialog.dismiss()
                ShareUtils.getInstance(this@PlanDetailActivity)
                    .shareImage(image)
            }
        })
        photoDetailDialog.show()
        photoDetailDialog.setImage(image)
    }

    /**
     * Uses the default locale and time zone. It both formats today's date for the tip and parses
     * the certificate open dates.
     */
    val beforeConvert = SimpleDateFormat("yyyy-MM-dd")
    /**
     * A non-empty list also serves as the sign that the tabs have already been built.
     */
    private val titles: MutableList<String> = mutableListOf()
    private val fragments: MutableList<Fragment> = mutableListOf()
    private lateinit var mLoadingDialog: LoadingDialog
    private lateinit var mPlanId: String

    override fun initEventAndData() {
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        mPlanId = intent.getStringExtra("keyPlanId")
        mApplyDialog = DialogPlanApply(this)
        mLoadingDialog = LoadingDialog(this)
        val rightButton = top_bar.getRightTv()
        rightButton.textSize = 13F
        top_bar.setTitleColor(0)
        // Passes a negative offset of 80dp plus 13dp. The 80dp matches the fade distance used in
        // the scroll listener.
        sv_content.resetHeight(
            sliding_tab, view_pager,
            -SizeUtils.dp2px(80f + 13f)
        )
        sv_content.setScrollViewListener(object :
            StickHeadScrollView.ScrollViewListener {
            override fun onScrollChanged(
                view: StickHeadScrollView?,
                x: Int,
                y: Int,
                ox: Int,
                oy: Int
            ) {
                // The header fades over the first 80dp of scroll. For example, at 3x density the
                // limit is 240px, and y = 120 gives alpha 255 × 0.5 = 127.5, which truncates to
                // 127.
                val limiDy = SizeUtils.dp2px(80f)
                // At the top, the header is fully transparent with white back arrow and text, and
                // the title color is set to 0.
                if (y <= 0) {
                    ll_top.setBackgroundColor(
                        Color.argb(
                            0,
                            255,
                            255,
                            255
                        )
                    )
                    ll_sliding.background =
                        resources.getDrawable(R.drawable.shape_f7f7f7_top_20)
                    top_bar.setLeftIv(R.mipmap.ic_back_white)
                    top_bar.setTitleColor(0)
                    top_bar.rightTv.setTextColor(Color.WHITE)
                } else if (y in 1..limiDy) {
                    val alpha = (255 * (y.toFloat() / limiDy)).toInt()
                    ll_top.setBackgroundColor(
                        Color.argb(
                            alpha,
                            255,
                            255,
                            255
                        )
                    )
                    ll_sliding.background =
                        resources.getDrawable(R.drawable.shape_f7f7f7_top_20)
                    top_bar.setLeftIv(R.mipmap.ic_back_black)
                    top_bar.setTitleColor(resources.getColor(R.color.text_grey_41414D))
                    top_bar.rightTv.setTextColor(
                        resources.getColor(R.color.text_grey_41414D)
                    )
                } else {
                    // Past the limit, the header is opaque white and the tab strip switches to a
                    // flat grey color.
                    ll_top.setBackgroundColor(
                        Color.argb(
                            255,
                            255,
                            255,
                            255
                        )
                    )
                    ll_sliding.setBackgroundColor(resources.getColor(R.color.grey_F7F7F7))
                    top_bar.setLeftIv(R.mipmap.ic_back_black)
                    top_bar.setTitleColor(resources.getColor(R.color.text_grey_41414D))
                    top_bar.rightTv.setTextColor(
                        resources.getColor(R.color.text_grey_41414D)
                    )
                }
            }
        })

        // The loading dialog stays up until showData or stateMain dismisses it.
        mLoadingDialog.show()
        mPresenter.fetchData(mPlanId)
    }

    override fun getLayout(): Int {
        return R.layout.activity_plan_detail
    }

    private lateinit var mPlanDetailBean: PlanDetailBean
    private lateinit var mApplyDialog: DialogPlanApply
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlanItemStateChange) {
        mPresenter.fetchData(mPlanId)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
