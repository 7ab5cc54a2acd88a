/*
 * Runs the check-in task screen: a daily check-in button with a streak count, a star count, two
 * switchable rank lists and a check-in reminder switch with a time picker. The presenter loads
 * data on every resume and on pull-to-refresh, and results come back through the View callbacks,
 * which fill the widgets and the shared fields checkInInfoBean and isPushOpen. The streak shown in
 * tv_check_in_count is parsed back as an Int when the check-in dialogs are built, so that text
 * must stay numeric. The dialogs and adapters are assigned in initEventAndData, and the callbacks
 * need them to exist already.
 */
package com.calmetra.book.ui.task.activity

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import cn.qqtheme.framework.picker.SinglePicker

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.star.tool.util.StatusBarUtil
import com.star.tool.util.StringUtils
import com.umeng.analytics.MobclickAgent
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.app.generateBpParam
import com.calmetra.book.base.BaseActivity
import com.calmetra.book.base.contract.task.TaskContract
import com.calmetra.book.model.bean.course.ReadRankListBean
import com.calmetra.book.model.bean.task.CheckInInfoBean
import com.calmetra.book.model.bean.task.SignRemindBean
import com.calmetra.book.model.bean.task.StarRankListBean
import com.calmetra.book.presenter.task.TaskPresenter
import com.calmetra.book.ui.mine.activity.UserEditActivity
import com.calmetra.book.ui.task.adapter.CheckInRankAdapter
import com.calmetra.book.ui.task.adapter.ReadRankNoPlayerAdapter
import com.calmetra.book.util.PushUtils
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.CheckInDialog
import com.calmetra.book.widget.CheckInRuleDialog
import com.calmetra.book.widget.CommonTipDialog
import com.calmetra.book.widget.YesNoTipDialog

import kotlinx.android.synthetic.main.fragment_task.*

class TaskActivity : BaseActivity<TaskContract.Presenter>(), TaskContract.View {

    // One dialog serves both toUserEditDialog and toStarTipDialog. Each call resets its title,
    // text and button listener, so the last caller decides what the button does.
    private lateinit var tipDialog: CommonTipDialog
    // Shown both when an already-checked-in user taps the button and after a successful check-in
    // in checkInResult.
    private lateinit var checkInDialog: CheckInDialog

    // False while the check-in rank list is shown, true while the reading rank list is shown. The
    // two tab handlers only restyle when this flag says the other list is visible.
    private var isReadRvShow = false

    private lateinit var checkInAdapter: CheckInRankAdapter
    private lateinit var readAdapter: ReadRankNoPlayerAdapter

    // Stays null until showCheckInInfo runs. Until then the check-in button returns early and does
    // nothing.
    private var checkInInfoBean: CheckInInfoBean? = null

    override fun initPresenter() {
        mPresenter = TaskPresenter()
    }

    // Sets a white status bar. The light-status-bar flag gives it dark icons;
    // setSystemUiVisibility replaces any earlier flags with only this one.
    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        //设置状态栏字体颜色为黑色
        val window = this.window
        val decorView: View = window.getDecorView()
        val systemUiFlags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.setSystemUiVisibility(systemUiFlags)
    }

    override fun getLayout(): Int =
        R.layout.fragment_task

    // Creates the dialogs and adapters and wires every listener. It also applies the locally saved
    // reminder state, which showSignRemind may later overwrite with the server's state.
    override fun initEventAndData() {
        MobclickAgent.onEventObject(this, "into_task", generateBpParam())
        tipDialog = CommonTipDialog(this)
        checkInDialog = CheckInDialog(this)

        swipe_content.setColorSchemeColors(resources.getColor(R.color.colorPrimary))
        // Pull-to-refresh reruns the same fetch as onResume. The spinner is stopped in stateMain.
        swipe_content.setOnRefreshListener {
            mPresenter.fetchData()
        }
        //设置打卡数
        day_check_in_view.setContinueDay(0)

        //打卡按钮
        tv_check_in.setOnClickListener(object : OnClickListenerWithLoginCheck(){
            override fun afterCheck(v: View?) {
                MobclickAgent.onEventObject(this@TaskActivity, "click_check_in", generateBpParam())
                //检查个人信息是否完整
                val studentInfo = RuntimePool.getInstance().userBasicInfo
                // The profile counts as incomplete if any of birthday, city or grade is empty, and
                // then the user is sent to the edit prompt. userBasicInfo is assumed non-null
                // here, because the !! throws if it is null.
                if (studentInfo!!.birthday.isNullOrEmpty() || studentInfo!!.cityName.isNullOrEmpty() || studentInfo!!.gradeType.isNullOrEmpty()) {
                    toUserEditDialog()
                    return
                }

                if (checkInInfoBean == null) {
                    return
                }
                //如果是已经打卡
                if (checkInInfoBean != null && checkInInfoBean!!.isCheckInToday == 1) {
                    checkInDialog.show()
                    val checkedCount = tv_check_in_count.getText().toString().toInt()
                    // The index is the streak minus one, clamped to the last config entry. For
                    // example, with 7 entries a streak of 3 gives index 2, and a streak of 10
                    // gives index 6.
                    val index = (if (checkedCount >= RuntimePool.getInstance().checkInConfigList!!.size) RuntimePool.getInstance().checkInConfigList!!.size - 1 else checkedCount - 1)
                    // -1 is passed in the prize slot, while checkInResult passes a real prize
                    // value there.
                    checkInDialog.setText(checkedCount, -1, RuntimePool.getInstance().checkInConfigList!![index].signInYesterday)
                    return
                }
                //开始打卡
                mPresenter.checkIn()
            }
        })

        // The avatar and the username both open the profile editor after the login check.
        iv_head.setOnClickListener(object :OnClickListenerWithLoginCheck(){
            override fun afterCheck(v: View?) {
                val intent = Intent(this@TaskActivity, UserEditActivity::class.java)
                startActivity(intent)
            }

        })

        tv_username.setOnClickListener(object : OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View?) {
                val intent = Intent(this@TaskActivity, UserEditActivity::class.java)
                startActivity(intent)
            }

        })

        // The star icon only shows a placeholder tip.
        iv_star.setOnClickListener {
            toStarTipDialog()
        }

        ll_check_in_rule.setOnClickListener {
            val ruleDialog = CheckInRuleDialog(this)
            ruleDialog.show()
        }

        // Reminder hours run from 6:00 to 24:00, 19 entries one hour apart. The chosen string is
        // sent to the presenter as it is.
        val timeList = mutableListOf(
            "6:00",
            "7:00",
            "8:00",
            "9:00",
            "10:00",
            "11:00",
            "12:00",
            "13:00",
            "14:00",
            "15:00",
            "16:00",
            "17:00",
            "18:00",
            "19:00",
            "20:00",
            "21:00",
            "22:00",
            "23:00",
            "24:00"
        )
        val picker = SinglePicker(this, timeList)
        picker.setTitleText("选择提醒时间")
        picker.setTextColor(getColor(R.color.colorPrimary))
        picker.setDividerColor(getColor(R.color.colorPrimary))
        picker.setTopLineColor(getColor(R.color.colorPrimary))
        picker.setSubmitTextColor(getColor(R.color.colorPrimary))
        picker.setCancelTextColor(getColor(R.color.colorPrimary))
        // Index 12 preselects "18:00".
        picker.setSelectedIndex(12)
        picker.setOnItemPickListener(object : SinglePicker.OnItemPickListener<String> {
            override fun onItemPicked(index: Int, item: String) {
                // Picking a time always turns the reminder on (flag 1) with that time. The picker
                // opens from the time row and from the switch when the reminder is off.
                mPresenter.setSignRemind(1, item)
            }

        })
        ll_remind_time.setOnClickListener {
            picker.show()
        }
        // The first switch state comes from SharedPreferences, with "9:00" as the default time.
        // The rule row and the time row are shown one at a time.
        if (!SharedPreUtils.getInstance().getValue("checkInRemind", false)) {
            iv_switch.setImageResource(R.mipmap.switch_off)
            ll_check_in_rule.setVisibility(View.VISIBLE)
            ll_remind_time.setVisibility(View.GONE)
        } else {
            iv_switch.setImageResource(R.mipmap.switch_on)
            var time = SharedPreUtils.getInstance().getValue("remindTime", "9:00")
            ll_check_in_rule.setVisibility(View.GONE)
            ll_remind_time.setVisibility(View.VISIBLE)
            tv_time.setText(time)
        }
        iv_switch.setOnClickListener(object : OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View?) {
                // The server's reminder state has not loaded yet, either because showSignRemind
                // has not run or because there was no access token in onResume. Taps are ignored
                // until it loads.
                if (isPushOpen == null) {
                    return
                }
                // The reminder is on, so confirming turns it off with flag 0 and "00:00".
                // Declining does nothing.
                if (isPushOpen!!) {
                    val yesNoDialog = YesNoTipDialog(this@TaskActivity)
                    yesNoDialog.show()
                    yesNoDialog.setOnYesNoClickListener(object : YesNoTipDialog.OnYesNoClickListener {
                        override fun onYes() {
                            mPresenter.setSignRemind(0, "00:00")
                        }

                        override fun onNo() {
                        }

                    })
                } else {
                    // The reminder is off and the system notification permission is denied, so the
                    // user is sent to the app's notification settings instead of the picker.
                    if (!PushUtils.isNotificationEnabled(this@TaskActivity)) {
                        val commonTipDialog = CommonTipDialog(this@TaskActivity)
                        commonTipDialog.show()
                        commonTipDialog.setTitle("提示")
                        commonTipDialog.setDesc("你还没有开启推送哦，请先打开通知才能开启打卡提醒")
                        commonTipDialog.setBtnText("前往开启")
                        commonTipDialog.setOnCenterBtnClickListener(object :
                            CommonTipDialog.OnCenterBtnClickListener {
                            override fun onClick() {
                                PushUtils.openNotificationSettingsForApp(this@TaskActivity)
                            }

                        })
                        return
                    }
                    picker.show()
                }
            }

        })

        // Every tap logs the rank-type event, but the views only restyle when switching away from
        // the reading list.
        tv_daka.setOnClickListener {
            var parameters = generateBpParam()
            parameters["rankType"] = "打卡之星"
            MobclickAgent.onEventObject(this, "switch_rank_type", parameters)
            if (isReadRvShow) {
                tv_daka.setBackground(resources.getDrawable(R.drawable.shape_primary_radius_20))
                tv_daka.setTextColor(resources.getColor(R.color.white))
                tv_read.setBackground(resources.getDrawable(R.drawable.shape_grey_border_radius_20))
                tv_read.setTextColor(resources.getColor(R.color.text_grey_A1A1B3))
                rv_daka_rank.setVisibility(View.VISIBLE)
                rv_read_rank.setVisibility(View.GONE)
                isReadRvShow = false
            }
        }
        // This mirrors tv_daka: it shows the reading list and restyles both tabs.
        tv_read.setOnClickListener {
            var parameters = generateBpParam()
            parameters["rankType"] = "朗读总分榜"
            MobclickAgent.onEventObject(this, "switch_rank_type", parameters)
            if (!isReadRvShow) {
                tv_read.setBackground(resources.getDrawable(R.drawable.shape_primary_radius_20))
                tv_read.setTextColor(resources.getColor(R.color.white))
                tv_daka.setBackground(resources.getDrawable(R.drawable.shape_grey_border_radius_20))
                tv_daka.setTextColor(resources.getColor(R.color.text_grey_A1A1B3))
                rv_daka_rank.setVisibility(View.GONE)
                rv_read_rank.setVisibility(View.VISIBLE)
                isReadRvShow = true
            }
        }

        // Both lists use the same setup with nested scrolling turned off. Each gets a header built
        // from item_rank_head, and only its score column title differs.
        rv_daka_rank.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        rv_daka_rank.setNestedScrollingEnabled(false)
        checkInAdapter = CheckInRankAdapter()
        rv_daka_rank.setAdapter(checkInAdapter)
        val headView = layoutInflater.inflate(R.layout.item_rank_head, null)
        headView.findViewById<TextView>(R.id.tv_score).setText("连续打卡")
        checkInAdapter.addHeaderView(headView)

        rv_read_rank.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        rv_read_rank.setNestedScrollingEnabled(false)
        readAdapter = ReadRankNoPlayerAdapter()
        rv_read_rank.setAdapter(readAdapter)
        val readHeadView = layoutInflater.inflate(R.layout.item_rank_head, null)
        readHeadView.findViewById<TextView>(R.id.tv_score).setText("总分")
        readAdapter.addHeaderView(readHeadView)

        // Opening the full rank list needs the same complete profile as checking in.
        tv_more.setOnClickListener(object : OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View?) {
                MobclickAgent.onEventObject(this@TaskActivity, "click_rank_more", generateBpParam())
                //检查个人信息是否完整
                val studentInfo = RuntimePool.getInstance().userBasicInfo
                if (studentInfo!!.birthday.isNullOrEmpty() || studentInfo!!.cityName.isNullOrEmpty() || studentInfo!!.gradeType.isNullOrEmpty()) {
                    toUserEditDialog()
                    return
                }
                val intent = Intent(this@TaskActivity, RankListActivity::class.java)
                startActivity(intent)
            }
        })
    }

    // Stores the bean for the check-in click handler and writes the streak as plain digits into
    // tv_check_in_count, where the dialogs later parse it. When isCheckInToday is 1, the button
    // becomes a grey "already checked in" label; any other value shows the active button.
    override fun showCheckInInfo(checkInInfoBean: CheckInInfoBean) {
        this.checkInInfoBean = checkInInfoBean
        tv_check_in_count.setText("${checkInInfoBean.signCount}")
        day_check_in_view.setContinueDay(checkInInfoBean.signCount)
        tv_check_in.setVisibility(View.VISIBLE)
        if (checkInInfoBean.isCheckInToday == 1) {
            tv_check_in.setBackground(resources.getDrawable(R.drawable.shape_grey_border_radius_20))
            tv_check_in.text = "今日已打卡，明天再来"
            tv_check_in.textSize = 15f
            tv_check_in.setTextColor(resources.getColor(R.color.text_grey_A1A1B3))
        } else {
            tv_check_in.setBackground(resources.getDrawable(R.drawable.shape_primary_radius_20))
            tv_check_in.text = "打卡"
            tv_check_in.textSize = 16f
            tv_check_in.setTextColor(resources.getColor(R.color.white))
        }
    }

    override fun showStarRankList(starRankListBean: StarRankListBean) {
        // replaceData swaps the whole list, so a refresh never appends duplicate rows.
        checkInAdapter.replaceData(starRankListBean.rankingList)
    }

    override fun showReadRankList(readRankListBean: ReadRankListBean) {
        readAdapter.replaceData(readRankListBean.rankingList)
    }

    override fun showStar(starCount: Int) {
        tv_star.setText("" + starCount)
    }

    // The new streak is the displayed count plus one, and the prize is looked up by zero-based
    // day. For example, a displayed 4 gives checkedCount 5 and getPrizeByDay(4). This method does
    // not itself change tv_check_in_count or checkInInfoBean.
    override fun checkInResult(msg: String) {
        val checkedCount = tv_check_in_count.getText().toString().toInt() + 1
        val prizeByDay = day_check_in_view.getPrizeByDay(checkedCount - 1)
        checkInDialog.show()
        checkInDialog.setText(checkedCount, prizeByDay, msg)
    }

    // Three states: null means not loaded, true means the reminder is on, and false means it is
    // off or notifications are disabled. The switch click handler relies on all three.
    private var isPushOpen: Boolean? = null
    override fun showSignRemind(signRemindBean: SignRemindBean) {
        // With system notifications disabled, the reminder is treated as off, but the switch views
        // are left as they are. A tap then leads to the notification-settings prompt.
        if (!PushUtils.isNotificationEnabled(this)) {
            isPushOpen = false
            return
        }
        // The server state overrides the SharedPreferences state applied in initEventAndData and
        // shows the server's push time.
        if (signRemindBean.isOpen == 1) {
            isPushOpen = true
            iv_switch.setImageResource(R.mipmap.switch_on)
            ll_check_in_rule.setVisibility(View.GONE)
            ll_remind_time.setVisibility(View.VISIBLE)
            tv_time.setText(signRemindBean.pushTime)
        } else {
            isPushOpen = false
            iv_switch.setImageResource(R.mipmap.switch_off)
            ll_check_in_rule.setVisibility(View.VISIBLE)
            ll_remind_time.setVisibility(View.GONE)
        }
    }

    // Runs on every resume, so returning from the profile editor or the settings screen refreshes
    // the header, the check-in data and the ranks. The reminder state is requested only when an
    // access token exists.
    override fun onResume() {
        super.onResume()
        refreshUserInfo()
        mPresenter.fetchData()
        if (!StringUtils.isEmpty(RuntimePool.getInstance().accessToken))
            mPresenter.getSignRemind()
    }

    // Ends the pull-to-refresh spinner once the base class switches to the main state.
    override fun stateMain() {
        super.stateMain()
        swipe_content.setRefreshing(false)
    }

    private fun refreshUserInfo() {
        // If the avatar URL is empty, or the user info is null, a bundled head image is used: the
        // girl image for sexID 2 and the boy image otherwise. All three paths crop the image to a
        // circle.
        if (RuntimePool.getInstance().userBasicInfo?.avatar.isNullOrEmpty()) {
            // sexID 2: girl avatar, otherwise boy avatar
            if (RuntimePool.getInstance().userBasicInfo != null &&
                RuntimePool.getInstance().userBasicInfo!!.sexID == 2) {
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
        // The name is written only when it is non-empty, so an empty name leaves the previous text
        // in place.
        if (!RuntimePool.getInstance().userBasicInfo?.studentName.isNullOrEmpty()) {
            tv_username.setText(RuntimePool.getInstance().userBasicInfo?.studentName)
        }
        // The VIP badge shows only when membership status ID is 2 and is hidden in every other
        // case, including missing VIP info.
        if (RuntimePool.getInstance().userVipInfo != null && RuntimePool.getInstance().userVipInfo!!.membershipStatusID == 2) {
            iv_vip.setVisibility(View.VISIBLE)
        } else {
            iv_vip.setVisibility(View.GONE)
        }
    }


    // Prompts the user to finish their profile, and the button opens the profile editor.
    private fun toUserEditDialog() {
        tipDialog.show()
        tipDialog.setTitle("提示")
        tipDialog.setDesc("完善个人信息才能体验完整功能哦")
        tipDialog.setBtnText("去完善信息")
        tipDialog.setOnCenterBtnClickListener(object : CommonTipDialog.OnCenterBtnClickListener {
            override fun onClick() {
                val intent = Intent(this@TaskActivity, UserEditActivity::class.java)
                startActivity(intent)
            }

        })
    }

    // A "coming soon" tip. The empty listener overwrites any earlier profile-editor listener on
    // the shared tipDialog.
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
