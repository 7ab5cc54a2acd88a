/*
 * Shows a reading plan's introduction and lets a logged-in student sign up for it. Each resume
 * reloads the plan detail, which fills the header, sets the apply button text and the join status,
 * and builds the two tab fragments only once. A click on the apply button acts on the stored
 * status: it signs up, opens the plan detail screen or does nothing. After a sign-up, either the
 * group QR dialog is shown and its dismissal leads on, or the detail screen opens after a delay.
 */
package com.calmetra.book.ui.discover.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.CreateStudentReadPlan
import com.calmetra.book.model.bean.GetReadPlanDetail
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.discover.PlanIntroBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.DiscoverApi
import com.calmetra.book.ui.common.adapter.TitleViewPagerAdapter
import com.calmetra.book.ui.discover.fragment.PlanExplainFragment
import com.calmetra.book.ui.discover.fragment.PlanIntroduceFragment
import com.calmetra.book.widget.DialogPlanApply
import com.calmetra.book.widget.LoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_plan_intro.*

class PlanIntroActivity : SimpleActivity() {
    private var titles: MutableList<String> = arrayListOf()
    private var fragments: MutableList<Fragment> = arrayListOf()
    lateinit var mApplyDialog: DialogPlanApply
    lateinit var mPlanId: String

    private lateinit var mLoadingDialog: LoadingDialog
    lateinit var mPlanIntroBean: PlanIntroBean
    // Copy of the last loaded joinStatus. It stays 0 until the first detail response arrives, so
    // clicks before then do nothing.
    private var mJoinStatus: Int = 0

    override fun getLayout(): Int {
        return R.layout.activity_plan_intro
    }

    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        val window: Window = window
        val decorView: View = window.decorView
        // The light status bar flag draws the status bar icons dark, so they stay visible on the
        // white color set above.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR //设置为浅色状态栏，黑色字样式
    }

    override fun initEventAndData() {
        mPlanId = intent.getStringExtra("keyPlanId")!!

        mApplyDialog = DialogPlanApply(this)
        // Runs whenever the QR dialog closes, which happens on the sign-up path for plans with a
        // QR code enabled. It then opens the detail screen 3000 ms later, posted on the content
        // view.
        mApplyDialog.setOnDismissListener {
            Toast.makeText(this, "恭喜报名成功！\n即将开启读书计划~", Toast.LENGTH_SHORT).show()
            sv_content.postDelayed({
                val intent = Intent(this, PlanDetailActivity::class.java)
                intent.putExtra("keyPlanId", mPlanId)
                startActivity(intent)
            }, 3000)
        }

        mLoadingDialog = LoadingDialog(this)

        sv_content.resetHeight(sliding_tab, view_pager)
        tv_apply.setOnClickListener(object : OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View) {
                // Status 1 signs up and status 3 goes straight to the plan detail. Statuses 0 and
                // 2, and any other value, leave the click without effect.
                if (mJoinStatus == 0 || mJoinStatus == 2) {

                } else if (mJoinStatus == 1) {
                    // Only reached with status 1, which is set only after mPlanIntroBean is
                    // assigned, so applyPlan can read that bean.
                    applyPlan()
                } else if (mJoinStatus == 3) {
                    val intent = Intent(this@PlanIntroActivity, PlanDetailActivity::class.java)
                    intent.putExtra("keyPlanId", mPlanId)
                    startActivity(intent)
                }

            }

        })
        // The titles must be in place before the first successful detail load, which hands them to
        // the pager adapter along with the fragments.
        titles.add("介绍")
        titles.add("计划说明")
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume keeps the join status and the button text current.
        getPlanDetail()
    }

    fun getPlanDetail() {
        RetrofitClient.getService(DiscoverApi::class.java)
            .getReadPlanDetail(GetReadPlanDetail(mPlanId, RuntimePool.getInstance().studentGuid))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                SimpleBaseObserver<ObjectResp<PlanIntroBean>>(this, 1, mLoadingDialog) {
                override fun onSuccess(t: ObjectResp<PlanIntroBean>?) {
                    // A response without a body makes this line throw, so the rest of the callback
                    // assumes a body is present.
                    mPlanIntroBean = t?.body!!
                    Glide.with(mContext as Activity)
                        .load(t?.body?.bannerImageUrl)
                        .placeholder(R.mipmap.photo_blank)
                        .error(R.mipmap.photo_blank)
                        .into(iv_image)
                    // payTypeID 1 and 2 select different badge backgrounds and labels. Any other
                    // value leaves the tag as it was but still makes it visible.
                    if (mPlanIntroBean.payTypeID == 1) {
                        tv_tip.background = mContext.getDrawable(R.drawable.shape_right_top_tip_second_rect)
                        tv_tip.text = "免费"
                    } else if (mPlanIntroBean.payTypeID == 2) {
                        tv_tip.background = mContext.getDrawable(R.drawable.shape_right_top_tip_third_rect)
                        tv_tip.text = "VIP"
                    }
                    tv_tip.visibility = View.VISIBLE
                    tv_plan_name.text = t.body.readPlanName
                    tv_attend.text = t.body.attendCount.toString()

                    mJoinStatus = t.body.joinStatus
                    when (t.body.joinStatus) {
                        1 -> {
                            tv_apply.text = "立即参加"
                        }
                        2 -> {
                            tv_apply.text = "已结束"
                        }
                        3 -> {
                            tv_apply.text = "已报名，立即开始"
                        }
                    }
                    // The fragments are built only once. Later reloads update the header and the
                    // button, but both tabs keep the bean from the first load in their arguments.
                    if (fragments.isEmpty()) {
                        val planIntroduceFragment = PlanIntroduceFragment()
                        val params = Bundle()
                        params.putSerializable("keyPlanIntro", t.body)
                        planIntroduceFragment.arguments = params
                        fragments.add(planIntroduceFragment)

                        val planExplainFragment = PlanExplainFragment()
                        val params2 = Bundle()
                        params2.putSerializable("keyPlanIntro", t.body)
                        planExplainFragment.arguments = params2
                        fragments.add(planExplainFragment)


                        val titleAdapter =
                            TitleViewPagerAdapter(supportFragmentManager, titles, fragments)
                        view_pager.adapter = titleAdapter
                        sliding_tab.setupWithViewPager(view_pager)
                    }

                }
            })
    }

    private fun applyPlan() {
        RetrofitClient.getService(DiscoverApi::class.java)
            .createStudentReadPlan(
                CreateStudentReadPlan(mPlanId, RuntimePool.getInstance().studentGuid!!)
            ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<BaseRespBean>(this, 1, mLoadingDialog) {
                override fun onSuccess(t: BaseRespBean?) {
                    // This refresh runs asynchronously, so the QR check below still reads the bean
                    // loaded before the sign-up.
                    getPlanDetail()
                    // isOpenQrCode 1 shows the group QR dialog and leaves navigation to its
                    // dismiss listener. Otherwise the same toast and the 3000 ms delayed start of
                    // the detail screen happen here.
                    if (mPlanIntroBean.isOpenQrCode == 1) {
                        mApplyDialog.show()
                        mApplyDialog.setImage(mPlanIntroBean.groupQRCodeImageUrl)
                    } else {
                        Toast.makeText(this@PlanIntroActivity, "恭喜报名成功！\n即将开启读书计划~", Toast.LENGTH_SHORT).show()
                        sv_content.postDelayed({
                            val intent = Intent(this@PlanIntroActivity, PlanDetailActivity::class.java)
                            intent.putExtra("keyPlanId", mPlanId)
                            startActivity(intent)
                        }, 3000)
                    }
                }
            })
    }
}
