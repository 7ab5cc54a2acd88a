/*
 * Runs the check-in screen: a streak counter with a check-in button, a daily reminder switch with
 * a time picker, and two ranking lists switched by tabs. Each time the fragment is shown, resumed
 * or pulled to refresh, it asks the presenter for data. The presenter answers through the show and
 * result callbacks, which fill the views and store checkInInfoBean and isPushOpen. The click
 * handlers then read those two fields. The streak text in tv_check_in_count is both displayed and
 * parsed back as a number, so showCheckInInfo must run before a check-in click or checkInResult
 * can compute anything.
 */
package com.calmetra.book.ui.task.fragment

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.qqtheme.framework.picker.SinglePicker

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.star.tool.util.StringUtils
import com.umeng.analytics.MobclickAgent
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.app.generateBpParam
import com.calmetra.book.base.BaseFragment
import com.calmetra.book.base.SimpleFragment
import com.calmetra.book.base.contract.task.TaskContract
import com.calmetra.book.model.bean.course.ReadRankListBean
import com.calmetra.book.model.bean.task.CheckInInfoBean
import com.calmetra.book.model.bean.task.SignRemindBean
import com.calmetra.book.model.bean.task.StarRankListBean
import com.calmetra.book.presenter.task.TaskPresenter
import com.calmetra.book.ui.mine.activity.UserEditActivity
import com.calmetra.book.ui.task.activity.RankListActivity
import com.calmetra.book.ui.task.adapter.CheckInRankAdapter
import com.calmetra.book.ui.task.adapter.ReadRankNoPlayerAdapter
import com.calmetra.book.util.PushUtils
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.CheckInDialog
import com.calmetra.book.widget.CheckInRuleDialog
import com.calmetra.book.widget.CommonTipDialog
import com.calmetra.book.widget.YesNoTipDialog

import kotlinx.android.synthetic.main.fragment_task.*
import kotlinx.android.synthetic.main.item_rank_head.view.*

class TaskFragment : BaseFragment<TaskContract.Presenter>(), TaskContract.View {

    // Created once in initView and reused both when the user has already checked in today and
    // after a fresh check-in.
    private lateinit var checkInDialog: CheckInDialog
    // Shared by toUserEditDialog and toStarTipDialog; each call rewrites its title, text and
    // button listener after show, replacing whatever the other call set.
    private lateinit var tipDialog: CommonTipDialog
    private lateinit var checkInAdapter: CheckInRankAdapter
    private lateinit var readAdapter: ReadRankNoPlayerAdapter
    // Stays null until showSignRemind runs, and while null the switch click does nothing;
    // getSignRemind is only requested when an access token exists.
    private var isPushOpen: Boolean? = null
    // Null until showCheckInInfo arrives; until then the check-in button click is silently
    // ignored.
    private var checkInInfoBean: CheckInInfoBean? = null
    // False while the check-in ranking is visible; the tab handlers restyle only when this flag
    // actually changes.
    private var isReadRvShow = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_task
    }

    override fun initPresenter() {
        mPresenter = TaskPresenter()
    }

    override fun initView() {
        tipDialog = CommonTipDialog(activity)
        checkInDialog = CheckInDialog(activity)

        // Pull-to-refresh reloads through the presenter; the spinner is stopped again in
        // stateMain.
        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        swipe_content.setOnRefreshListener { mPresenter.fetchData() }
        // Shows zero days until the presenter delivers the real streak.
        day_check_in_view.setContinueDay(0)
        tv_check_in.setOnClickListener(object : SimpleFragment.OnClickListenerWithLoginCheck() {
            override fun afterCheck(view: View) {
                MobclickAgent.onEventObject(mActivity, "click_check_in", generateBpParam())
                // The login check has already passed here, and the non-null assertion throws if no
                // basic user info is cached.
                val userBasicInfo = RuntimePool.getInstance().userBasicInfo!!
                // If any one of birthday, city or grade is empty, the profile prompt is shown
                // instead of checking in.
                if (userBasicInfo.birthday.isNullOrEmpty() || userBasicInfo.cityName.isNullOrEmpty()
                    || userBasicInfo.gradeType.isNullOrEmpty()
                ) {
                    toUserEditDialog()
                    return
                }
                checkInInfoBean?.let {
                    if (it.isCheckInToday == 1) {
                        checkInDialog.show()
                        // Reads back the number written by showCheckInInfo; toInt throws if the
                        // text is not numeric.
                        val continueCount: Int = tv_check_in_count.text.toString().toInt()
                        val size = RuntimePool.getInstance().checkInConfigList!!.size
                        // Picks a config entry by streak length, clamped to the last entry: with 7
                        // entries, a streak of 3 gives index 2, and a streak of 9 gives index 6.
                        val position = if (continueCount >= size) size - 1 else continueCount - 1
                        // Passes -1 in the slot where checkInResult passes the day's prize.
                        checkInDialog.setText(
                            continueCount,
                            -1,
                            RuntimePool.getInstance().checkInConfigList!![position].signInYesterday
                        )
                    } else {
                        // The outcome comes back through checkInResult.
                        mPresenter.checkIn()
                    }
                }
            }
        })
        iv_head.setOnClickListener(object : SimpleFragment.OnClickListenerWithLoginCheck() {
            override fun afterCheck(view: View) {
                val intent = Intent(activity, UserEditActivity::class.java)
                startActivity(intent)
            }

        })
        tv_username.setOnClickListener(object : SimpleFragment.OnClickListenerWithLoginCheck() {
            override fun afterCheck(view: View) {
                val intent = Intent(activity, UserEditActivity::class.java)
                startActivity(intent)
            }
        })
        iv_star.setOnClickListener {
            toStarTipDialog()
        }
        ll_check_in_rule.setOnClickListener {
            CheckInRuleDialog(activity).show()
        }
        // Nineteen hourly choices from 6:00 to 24:00.
        val remindTimeList: MutableList<String> = mutableListOf(
            "6:00", "7:00", "8:00", "9:00", "10:00",
            "11:00", "12:00", "13:00", "14:00", "15:00", "16:00",
            "17:00", "18:00", "19:00", "20:00", "21:00",
            "22:00", "23:00", "24:00"
        )
        val picker = SinglePicker(activity, remindTimeList)
        picker.setTitleText("选择提醒时间")
        // Index 12 preselects "18:00", counting from 6:00 at index 0.
        picker.setSelectedIndex(12)
        // Sends the open flag 1 and the chosen time string to the presenter; the switch and time
        // views are not changed here.
        picker.setOnItemPickListener { index, item ->
            mPresenter.setSignRemind(1, item)
        }
        ll_remind_time.setOnClickListener {
            picker.show()
        }

        // Restores the switch state from local preferences (time defaulting to "9:00") so it shows
        // before the server replies; showSignRemind overwrites it later.
        val isRemind = SharedPreUtils.getInstance().getValue("checkInRemind", false)
        if (!isRemind) {
            iv_switch.setImageResource(R.mipmap.switch_off)
            ll_check_in_rule.visibility = View.VISIBLE
            ll_remind_time.visibility = View.GONE
        } else {
            iv_switch.setImageResource(R.mipmap.switch_on)
            val remindTime = SharedPreUtils.getInstance().getValue("remindTime", "9:00")
            ll_check_in_rule.visibility = View.GONE
            ll_remind_time.visibility = View.VISIBLE
            tv_time.text = remindTime
        }
        iv_switch.setOnClickListener(object : OnClickListenerWithLoginCheck() {
            override fun afterCheck(view: View) {
                // When the reminder is on, a confirmation turns it off by sending flag 0 with
                // "00:00"; when it is off, the time picker opens, but only if notifications are
                // allowed.
                isPushOpen?.let {
                    if (it) {
                        val dialog = YesNoTipDialog(activity).apply { show() }
                        dialog.setOnYesNoClickListener(object : YesNoTipDialog.OnYesNoClickListener {
                            override fun onYes() {
                                mPresenter.setSignRemind(0, "00:00")
                            }

                            override fun onNo() {

                            }

                        })
                    } else {
                        // With notifications disabled, a tip dialog offers a shortcut to the app's
                        // notification settings and the picker is not shown.
                        if (!PushUtils.isNotificationEnabled(context)) {
                            CommonTipDialog(activity).apply {
                                show()
                                setTitle("提示")
                                setDesc("你还没有开启推送哦，请先打开通知才能开启打卡提醒")
                                setBtnText("前往开启")
                                setOnCenterBtnClickListener(object :
                                    CommonTipDialog.OnCenterBtnClickListener {
                                    override fun onClick() {
                                        PushUtils.openNotificationSettingsForApp(this@TaskFragment.context)
                                    }

                                })
                            }
                            return
                        }
                        picker.show()
                    }
                }
            }
        })
        // The analytics event is logged on every tap, even when this tab is already selected; the
        // styling changes only on a real switch.
        tv_daka.setOnClickListener {
            val params = generateBpParam().apply {
                put("rankType", "打卡之星")
            }
            MobclickAgent.onEventObject(mActivity, "switch_rank_type", params)
            if (isReadRvShow) {
                tv_daka.background = resources.getDrawable(R.drawable.shape_primary_radius_20)
                tv_daka.setTextColor(resources.getColor(R.color.white))
                tv_read.background =
                    resources.getDrawable(R.drawable.shape_grey_border_radius_20)
                tv_read.setTextColor(resources.getColor(R.color.text_grey_A1A1B3))
                rv_daka_rank.visibility = View.VISIBLE
                rv_read_rank.visibility = View.GONE
                isReadRvShow = false
            }
        }
        tv_read.setOnClickListener {
            val params = generateBpParam().apply {
                put("rankType", "朗读总分榜")
            }
            MobclickAgent.onEventObject(mActivity, "switch_rank_type", params)
            if (!isReadRvShow) {
                tv_read.background = resources.getDrawable(R.drawable.shape_primary_radius_20)
                tv_read.setTextColor(resources.getColor(R.color.white))
                tv_daka.background =
                    resources.getDrawable(R.drawable.shape_grey_border_radius_20)
                tv_daka.setTextColor(resources.getColor(R.color.text_grey_A1A1B3))
                rv_daka_rank.visibility = View.GONE
                rv_read_rank.visibility = View.VISIBLE
                isReadRvShow = true
            }
        }

        rv_daka_rank.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv_daka_rank.isNestedScrollingEnabled = false
        checkInAdapter = CheckInRankAdapter()
        rv_daka_rank.adapter = checkInAdapter
        // Inflated without a parent and added as the list header; its score column is relabelled
        // for each list.
        val rankHeadDaka = layoutInflater.inflate(R.layout.item_rank_head, null)
        rankHeadDaka.tv_score.text = "连续打卡"
        checkInAdapter.addHeaderView(rankHeadDaka)


        rv_read_rank.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv_read_rank.isNestedScrollingEnabled = false
        readAdapter = ReadRankNoPlayerAdapter()
        rv_read_rank.adapter = readAdapter
        val rankHeadRead = layoutInflater.inflate(R.layout.item_rank_head, null)
        rankHeadRead.tv_score.text = "总分"
        readAdapter.addHeaderView(rankHeadRead)

        // Applies the same login and profile-completeness gate as the check-in button before
        // opening the full ranking.
        tv_more.setOnClickListener(object : SimpleFragment.OnClickListenerWithLoginCheck() {
            override fun afterCheck(view: View) {
                MobclickAgent.onEventObject(mActivity, "click_rank_more", generateBpParam())
                val userBasicInfo = RuntimePool.getInstance().userBasicInfo!!
                if (userBasicInfo.birthday.isNullOrEmpty() || userBasicInfo.cityName.isNullOrEmpty()
                    || userBasicInfo.gradeType.isNullOrEmpty()
                ) {
                    toUserEditDialog()
                    return
                }
                val intent = Intent(activity, RankListActivity::class.java)
                startActivity(intent)
            }

        })
    }

    // Keeps the bean for the check-in click handler and writes the streak text that checkIn code
    // later parses back.
    override fun showCheckInInfo(checkInInfoBean: CheckInInfoBean) {
        this.checkInInfoBean = checkInInfoBean
        tv_check_in_count.text = checkInInfoBean.signCount.toString()
        day_check_in_view.setContinueDay(checkInInfoBean.signCount)
        tv_check_in.visibility = View.VISIBLE
        // The grey "already checked in" style is visual only; the button stays clickable and its
        // handler shows the dialog instead of calling checkIn.
        if (checkInInfoBean.isCheckInToday == 1) {
            tv_check_in.background = resources.getDrawable(R.drawable.shape_grey_border_radius_20)
            tv_check_in.text = "今日已打卡，明天再来"
            tv_check_in.textSize = 15F
            tv_check_in.setTextColor(resources.getColor(R.color.text_grey_A1A1B3))
        } else {
            tv_check_in.background = resources.getDrawable(R.drawable.shape_primary_radius_20)
            tv_check_in.text = "打卡"
            tv_check_in.textSize = 16F
            tv_check_in.setTextColor(resources.getColor(R.color.white))
        }
    }

    override fun showStarRankList(starRankListBean: StarRankListBean) {
        checkInAdapter.replaceData(starRankListBean.rankingList)
    }

    override fun showReadRankList(readRankListBean: ReadRankListBean) {
        readAdapter.replaceData(readRankListBean.rankingList)
    }

    override fun showStar(starCount: Int) {
        // Concatenating with the empty string turns the Int into text for the view.
        tv_star.text = "" + starCount
    }

    override fun checkInResult(msg: String) {
        // The new streak is the displayed count plus one, and the prize is looked up by zero-based
        // day: a shown 4 becomes 5, using getPrizeByDay(4).
        val checkInCount = tv_check_in_count.text.toString().toInt() + 1
        val prize = day_check_in_view.getPrizeByDay(checkInCount - 1)
        checkInDialog.show()
        checkInDialog.setText(checkInCount, prize, msg)
    }

    override fun showSignRemind(signRemindBean: SignRemindBean) {
        // If system notifications are off, the reminder is treated as closed whatever the server
        // says, and the switch views are left as they were.
        if (!PushUtils.isNotificationEnabled(context)) {
            isPushOpen = false
            return
        }
        // An isOpen value of 1 means the reminder is on, so the time row shows the server's
        // pushTime.
        if (signRemindBean.isOpen == 1) {
            isPushOpen = true
            iv_switch.setImageResource(R.mipmap.switch_on)
            ll_check_in_rule.visibility = View.GONE
            ll_remind_time.visibility = View.VISIBLE
            tv_time.text = signRemindBean.pushTime
        } else {
            isPushOpen = false
            iv_switch.setImageResource(R.mipmap.switch_off)
            ll_check_in_rule.visibility = View.VISIBLE
            ll_remind_time.visibility = View.GONE
        }
    }

    // Refreshes the header and screen data; the reminder state is fetched only when an access
    // token is present.
    override fun onShow() {
        super.onShow()
        refreshUserInfo()
        mPresenter.fetchData()
        if (!StringUtils.isEmpty(RuntimePool.getInstance().accessToken)) {
            mPresenter.getSignRemind()
        }
    }

    // Repeats the onShow refresh, so both paths may issue the same requests.
    override fun onResume() {
        super.onResume()
        refreshUserInfo()
        mPresenter.fetchData()
        if (!StringUtils.isEmpty(RuntimePool.getInstance().accessToken)) {
            mPresenter.getSignRemind()
        }
    }

    // Ends the pull-to-refresh spinner once the presenter reports the main state.
    override fun stateMain() {
        super.stateMain()
        swipe_content.isRefreshing = false
    }

    // All avatars are circle-cropped. With no avatar URL, sexID 2 gets the girl default and any
    // other value gets the boy default. The name is only replaced when non-empty, and the VIP
    // badge shows only for membershipStatusID 2.
    private fun refreshUserInfo() {
        if (RuntimePool.getInstance().userBasicInfo?.avatar.isNullOrEmpty()) {
            if (RuntimePool.getInstance().userBasicInfo?.sexID == 2) {
                Glide.with(mContext).load(R.mipmap.girl_head)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(iv_head)
            } else {
                Glide.with(mContext).load(R.mipmap.boy_head)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .into(iv_head)
            }
        } else {
            Glide.with(mContext).load(RuntimePool.getInstance().userBasicInfo?.avatar)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(iv_head)
        }


        if (!RuntimePool.getInstance().userBasicInfo?.studentName.isNullOrEmpty()) {
            tv_username.text = RuntimePool.getInstance().userBasicInfo?.studentName
        }
        if (RuntimePool.getInstance()
                .userVipInfo != null && RuntimePool.getInstance().userVipInfo?.membershipStatusID == 2
        ) {
            iv_vip.visibility = View.VISIBLE
        } else {
            iv_vip.visibility = View.GONE
        }

    }

    // Its button opens UserEditActivity so the missing birthday, city or grade can be filled in.
    private fun toUserEditDialog() {
        tipDialog.show()
        tipDialog.setTitle("提示")
        tipDialog.setDesc("完善个人信息才能体验完整功能哦")
        tipDialog.setBtnText("去完善信息")
        tipDialog.setOnCenterBtnClickListener(object : CommonTipDialog.OnCenterBtnClickListener {
            override fun onClick() {
                val intent = Intent(activity, UserEditActivity::class.java)
                startActivity(intent)
            }

        })
    }

    // Its button listener does nothing, which also clears any listener that toUserEditDialog left
    // on the shared dialog.
    private fun toStarTipDialog() {
        tipDialog.show()
        tipDialog.setTitle("各种玩法")
        tipDialog.setDesc("即将上线，敬请期待")
        tipDialog.setBtnText("知道了")
        tipDialog.setOnCenterBtnClickListener(object : CommonTipDialog.OnCenterBtnClickListener {
            override fun onClick() {

            }

        })
    }
}
