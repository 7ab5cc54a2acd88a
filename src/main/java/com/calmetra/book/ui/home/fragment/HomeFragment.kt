/*
 * Builds the home screen as a tabbed pager. It holds one featured tab followed by one tab per
 * grade from the shared runtime grade list, under a header with search, avatar, plan entry and VIP
 * badge. initView fills the title and fragment lists in step, gives them to the adapter and wires
 * a page listener that toggles the prize animation, posts in/out-of-home events and logs grade
 * analytics. The header switches between a white style and a coloured style, and the coloured
 * changes only take effect while tab 0 is showing. The EventBus registration made in initView is
 * paired with unregister in onDestroy.
 */
package com.calmetra.book.ui.home.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.umeng.analytics.MobclickAgent
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.app.generateBpParam
import com.calmetra.book.base.SimpleFragment
import com.calmetra.book.model.bean.common.GoGradeTabStepTwo
import com.calmetra.book.model.bean.common.InHomeFragment
import com.calmetra.book.model.bean.common.OutHomeFragment
import com.calmetra.book.ui.common.activity.SplashActivity
import com.calmetra.book.ui.common.adapter.TitleViewPagerAdapter
import com.calmetra.book.ui.home.activity.SearchActivity
import com.calmetra.book.ui.mine.activity.MinePlanActivity
import com.calmetra.book.ui.mine.activity.UserEditActivity
import com.calmetra.book.widget.HomeSelectGradeDialog
import com.calmetra.book.widget.highlight.HighLight
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeFragment : SimpleFragment() {
    /**
     * titles and fragments stay index-aligned: index 0 is the featured tab and index i + 1 is
     * grade i of the grade list.
     */
    private val titles = mutableListOf<String>()
    private val fragments = mutableListOf<Fragment>()

    override fun getLayoutId() = R.layout.fragment_home

    /**
     * Checked when tab 0 is reselected to decide whether the prize animation becomes visible
     * again.
     */
    private var showPrizeButton = true

    private var mHighLight: HighLight? = null
    private var mSelectDialog: HomeSelectGradeDialog? = null
    /**
     * Records which header style was applied last; changeWhiteTop sets it false and changeColorTop
     * sets it true.
     */
    private var isColor = true

    /**
     * Last colour given to changeTopBackground, reapplied by changeColorTop; holds a fixed
     * starting value until the first call.
     */
    private var bgColor: Int = 0xFF4CC2EE.toInt()

    override fun initView() {
        // Registered before the grade-list check, so the early return below still leaves the
        // fragment subscribed until onDestroy.
        EventBus.getDefault().register(this)
        titles.add("精选")
        fragments.add(CategoryHomeFragment())
        val list = RuntimePool.getInstance().gradeList
        // Without a grade list the home tabs cannot be built, so go back to the splash screen
        if (list.isNullOrEmpty()) {
            startActivity(Intent(activity, SplashActivity::class.java))
            // Returning here leaves the pager without an adapter and skips all listener setup.
            return
        }
        list.forEach {
            titles.add(it.label)
            val fragment = CategoryFragment()
            val bundle = Bundle()
            // Each grade tab receives its grade value and label through these argument keys.
            bundle.putString("keyGradeId", it.value)
            bundle.putString("keyGradeName", it.label)
            fragment.arguments = bundle
            fragments.add(fragment)
        }
        val adapter = TitleViewPagerAdapter(childFragmentManager, titles, fragments)
        view_pager.adapter = adapter
        sliding_tab.setupWithViewPager(view_pager)
        // Keeps up to 7 pages on each side of the current one alive, so switching among nearby
        // grade tabs does not rebuild them.
        view_pager.offscreenPageLimit = 7

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {

                if (position != 0) {
                    lottie_prize.visibility = View.GONE
                }

                when (position) {

                    0 -> {
                        if (showPrizeButton) {
                            lottie_prize.visibility = View.VISIBLE
                        }
                        EventBus.getDefault().post(InHomeFragment())
                    }
                    else -> {

                        val bpParam = generateBpParam()
                        // The offset of one skips the featured tab, e.g. position 3 reports the
                        // label of list[2].
                        bpParam["gradeName"] = list[position - 1].label
                        MobclickAgent.onEventObject(
                                mActivity,
                                "go_category_grade",
                                bpParam
                        )
                        EventBus.getDefault().post(OutHomeFragment())
                    }
                }
            }
        })

        // The header starts in the white style with tab 0 marked as selected.
        changeWhiteTop(0)

        ll_search.setOnClickListener {
            startActivity(Intent(activity, SearchActivity::class.java))
        }
        iv_head.setOnClickListener(object : OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View) {
                val intent = Intent(activity, UserEditActivity::class.java)
                startActivity(intent)
            }
        })

        ll_my_plan.setOnClickListener {
            startActivity(Intent(activity, MinePlanActivity::class.java))
        }

    }


    /**
     * Unlike changeColorTop this has no current-page guard, so it restyles the header whichever
     * tab is showing.
     */
    private fun changeWhiteTop(position: Int) {
        sliding_tab.changeColor(
                position,
                resources.getColor(R.color.colorPrimary),
                resources.getColor(R.color.text_grey_A1A1B3),
                resources.getColor(R.color.text_grey_41414D)
        )
        ll_content.setBackgroundColor(resources.getColor(R.color.white))
        ll_search.setBackgroundResource(R.drawable.shape_f9f9fc_corner_20)
        iv_search.setImageResource(R.mipmap.ic_search_less_trans)
        // Alpha byte 0x7f makes the hint text roughly half transparent.
        rv_search_hint.setTextColor(0x7fa1a1b3)
        iv_plan.setImageResource(R.mipmap.ic_my_plan_grey)
        tv_plan.setTextColor(resources.getColor(R.color.text_grey_6C6C80))
        isColor = false
    }

    fun changeColorTop(position: Int) {
        // Only the featured tab may use the coloured header, so calls made while another tab is
        // showing are ignored.
        if (view_pager.currentItem != 0) {
            return
        }
        sliding_tab.changeColor(
                position,
                resources.getColor(R.color.tab_white_select),
                resources.getColor(R.color.tab_white_select),
                resources.getColor(R.color.tab_white_select)
        )
        ll_content.setBackgroundColor(bgColor)
        ll_search.setBackgroundResource(R.drawable.shape_1a000000_corner_20)
        iv_search.setImageResource(R.mipmap.ic_search_half_trans)
        rv_search_hint.setTextColor(0x7fffffff)
        iv_plan.setImageResource(R.mipmap.ic_my_plan_white)
        tv_plan.setTextColor(resources.getColor(R.color.white))
        isColor = true
    }

    var isScrollDown = false
    /**
     * The colour is stored before the page check, so a colour set while away from tab 0 is still
     * used when changeColorTop next runs.
     */
    fun changeTopBackground(color: Int) {
        bgColor = color
        if (view_pager.currentItem != 0) {
            return
        }
        ll_content.setBackgroundColor(color)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(goGradeTabStepTwo: GoGradeTabStepTwo) {
        // Adds one to the matched index to skip the featured tab and returns on the first match;
        // if no grade value matches, the current tab stays.
        RuntimePool.getInstance().gradeList?.let {
            it.forEachIndexed { index, dictionaryBean ->
                if (goGradeTabStepTwo.gradeType == dictionaryBean.value) {
                    view_pager.setCurrentItem(index + 1, true)
                    return
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        getHead()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

    }

    /**
     * Uses a bundled default head when the avatar is null or empty: sexID 2 gives the girl image,
     * and any other value, null included, gives the boy image. Otherwise it loads the avatar
     * value.
     */
    private fun getHead() {
        var isGirl: Boolean
        var isBoy: Boolean
        if (RuntimePool.getInstance()?.userBasicInfo?.avatar.isNullOrEmpty()) {
            if (RuntimePool.getInstance()?.userBasicInfo?.sexID == 2) {
                isGirl = true
                isBoy = false
            } else {
                isGirl = false
                isBoy = true
            }
        } else {
            isGirl = false
            isBoy = false
        }
        when {
            isBoy -> Glide.with(mContext).load(R.mipmap.boy_head_tran_border)
                    .into(iv_head)
            isGirl -> Glide.with(mContext).load(R.mipmap.girl_head_tran_border)
                    .into(iv_head)
            else -> Glide.with(mContext).load(RuntimePool.getInstance()?.userBasicInfo?.avatar)
                    .into(iv_head)
        }

        val vip = RuntimePool.getInstance().userVipInfo
        // The badge shows only for membershipStatusID 2; a missing VIP record hides it.
        if (vip != null && vip.membershipStatusID == 2) {
            iv_vip.visibility = View.VISIBLE
        } else {
            iv_vip.visibility = View.GONE
        }
    }

}
