/*
 * Builds the profile ("mine") tab: taps on the header, VIP, order, prize, collection and invite
 * rows open their activities through SimpleFragment's OnClickListenerWithLoginCheck, while the
 * check-in, settings and customer-service rows open directly. What the screen shows is read from
 * the shared RuntimePool state by refreshUserInfo, which does no network work. refreshVipState
 * fetches fresh VIP data, writes it to RuntimePool and shared preferences, and then calls
 * refreshUserInfo again. Both refreshes run on onShow, on onResume and on each
 * UserBasicChangeEvent. The EventBus registration made in initView is undone in onDestroyView.
 */
package com.calmetra.book.ui.mine.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.google.gson.GsonBuilder
import com.star.tool.util.SizeUtils
import com.star.tool.util.StringUtils
import com.umeng.analytics.MobclickAgent
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.app.generateBpParam
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.base.SimpleFragment
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetHistoryCourseList
import com.calmetra.book.model.bean.GetUserVipInfo
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.common.UserBasicChangeEvent
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.model.bean.user.UserVipBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.common.activity.AddTeacherActivity
import com.calmetra.book.ui.common.activity.PrizeCenterActivity
import com.calmetra.book.ui.course.activity.OldMyCollectionActivity
import com.calmetra.book.ui.mine.activity.InviteActivity
import com.calmetra.book.ui.mine.activity.MyCollectionActivity
import com.calmetra.book.ui.mine.activity.MyOrderActivity
import com.calmetra.book.ui.mine.activity.SettingActivity
import com.calmetra.book.ui.mine.activity.UserEditActivity
import com.calmetra.book.ui.mine.activity.VipServiceActivity
import com.calmetra.book.ui.mine.adapter.MineRecentAdapter
import com.calmetra.book.ui.task.activity.TaskActivity
import com.calmetra.book.util.SharedPreUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : SimpleFragment() {

    /**
     * Adapter for the recently watched list, used only by getHistoryCourse; being lateinit, it
     * must be assigned before that method touches it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mineRecentAdapter: MineRecentAdapter

    /**
     * Registers with EventBus first so onEvent can receive UserBasicChangeEvent; every listener
     * below only starts an activity, and those wrapped in OnClickListenerWithLoginCheck put that
     * work in afterCheck.
     */
    override fun initView() {
        EventBus.getDefault().register(this)

        // The avatar, the name and the modify row all lead to the same UserEditActivity.
        iv_head.setOnClickListener(object : OnClickListenerWithLoginCheck() {

            override fun afterCheck(v: View?) {
                val intent = Intent(activity, UserEditActivity::class.java)
                startActivity(intent)
            }
        })

        tv_name.setOnClickListener(object : OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View?) {
                val intent = Intent(activity, UserEditActivity::class.java)
                startActivity(intent)
            }
        })

        ll_modify.setOnClickListener(object : OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View?) {
                val intent = Intent(activity, UserEditActivity::class.java)
                startActivity(intent)
            }
        })

        ll_to_vip.setOnClickListener(object : OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View?) {
                val intent = Intent(activity, VipServiceActivity::class.java)
                startActivity(intent)
            }
        })


        // A plain listener with no login-check wrapper, unlike the VIP and order rows.
        ll_check_in.setOnClickListener {
            val intent = Intent(activity, TaskActivity::class.java)
            startActivity(intent)
        }

        ll_my_order.setOnClickListener(object : SimpleFragment.OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View?) {
                startActivity(Intent(activity, MyOrderActivity::class.java))
            }

        })

        ll_setting.setOnClickListener {
            val intent = Intent(activity, SettingActivity::class.java)
            startActivity(intent)
        }

        ll_prize.setOnClickListener(object : OnClickListenerWithLoginCheck() {
            override fun afterCheck(v: View?) {
                val intent = Intent(activity, PrizeCenterActivity::class.java)
                startActivity(intent)
            }
        })

        ll_customer_service.setOnClickListener {
            val intent = Intent(activity, AddTeacherActivity::class.java)
            startActivity(intent)
        }

        ll_my_collect.setOnClickListener(object : OnClickListenerWithLoginCheck() {

            override fun afterCheck(v: View?) {
                val intent = Intent(activity, MyCollectionActivity::class.java)
                startActivity(intent)
            }
        })
        ll_my_invite.setOnClickListener(object : OnClickListenerWithLoginCheck(){
            override fun afterCheck(v: View?) {
                // Records the "mine_invite" analytics event with the parameters from
                // generateBpParam before InviteActivity is opened.
                MobclickAgent.onEventObject(mActivity, "mine_invite", generateBpParam())

                val intent = Intent(activity, InviteActivity::class.java)
                startActivity(intent)
            }

        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_mine

    /**
     * Draws the cached state at once, then starts the VIP request, whose success draws the screen
     * a second time with the new data.
     */
    override fun onShow() {
        super.onShow()

        refreshUserInfo()
        refreshVipState()
    }

    /**
     * Runs the same refresh pair as onShow, so returning from an opened activity such as
     * UserEditActivity shows any changed data.
     */
    override fun onResume() {
        super.onResume()
        refreshUserInfo()
        refreshVipState()
    }

    /**
     * Delivered on the main thread because onShow ends up setting view text and visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UserBasicChangeEvent) {
        onShow()
    }

    /**
     * Pairs with the register call in initView, so events stop reaching a fragment whose views are
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Renders only from RuntimePool, so it is cheap to call repeatedly and shows stale data until
     * refreshVipState replaces userVipInfo.
     */
    private fun refreshUserInfo() {

        // A null userBasicInfo also lands here, because the safe call yields null and
        // isNullOrEmpty treats that as empty; the border is 5dp in every branch.
        if (RuntimePool.instance.userBasicInfo?.avatar.isNullOrEmpty()) {
            val userBasicInfo = RuntimePool.instance.userBasicInfo
            // sexID 2 picks girl_head; any other value, or no user info at all, picks boy_head.
            if (userBasicInfo != null && userBasicInfo.sexID == 2) {
                iv_head.borderWidth = SizeUtils.dp2px(5f)
                Glide.with(mContext).load(R.mipmap.girl_head).into(iv_head)
            } else {
                iv_head.borderWidth = SizeUtils.dp2px(5f)

                Glide.with(mContext).load(R.mipmap.boy_head).into(iv_head)
            }
        } else {
            iv_head.borderWidth = SizeUtils.dp2px(5f)

            Glide.with(mContext).load(RuntimePool.instance.userBasicInfo?.avatar).into(iv_head)}

        // With a student name, the name is shown along with the modify row; without one, the login
        // prompt is shown and the row is hidden.
        if (!RuntimePool.instance.userBasicInfo?.studentName.isNullOrEmpty()) {
            tv_name.text = RuntimePool.instance.userBasicInfo?.studentName
            ll_modify.visibility = View.VISIBLE
        } else {
            tv_name.text = "请登录"
            ll_modify.visibility = View.GONE
        }

        if (!RuntimePool.instance.userBasicInfo?.gradeName.isNullOrEmpty()) {
            tv_grade.text = RuntimePool.instance.userBasicInfo?.gradeName
        } else {
            tv_grade.text = ""
        }
        // Without an access token, the open-VIP texts are shown even if a userVipInfo is still
        // cached.
        if (StringUtils.isEmpty(RuntimePool.instance.accessToken)) {
            iv_vip.visibility = View.GONE
            tv_line_one.text = "开通VIP会员"
            tv_vip_end.text = "每周读一本好书"
            tv_vip_service.text = "立即开通"
        } else {
            // Only membershipStatusID 2 counts as an active member; for example, remainDays 30
            // shows "剩余有效期：30天" with the renew label, and any other status, or null VIP info,
            // falls back to the open-VIP texts.
            if (RuntimePool.instance.userVipInfo?.membershipStatusID == 2) {
                iv_vip.visibility = View.VISIBLE
                tv_line_one.text = "VIP会员"
                tv_vip_end.text = "剩余有效期：${RuntimePool.instance.userVipInfo?.remainDays}天"
                tv_vip_service.text = "立即续费"
            } else {
                iv_vip.visibility = View.GONE
                tv_line_one.text = "开通VIP会员"
                tv_vip_end.text = "每周读一本好书"
                tv_vip_service.text = "立即开通"
            }
        }
    }

    /**
     * 刷新Vip状态
     */
    private fun refreshVipState() {
        // The request needs a token; studentGuid!! throws if the guid is null even though a token
        // exists.
        if (!StringUtils.isEmpty(RuntimePool.instance.accessToken)){
            RetrofitClient.getService(UserApi::class.java)
                .getUserVipInfo(GetUserVipInfo(RuntimePool.instance.studentGuid!!))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleBaseObserver<ObjectResp<UserVipBean>>(activity, 1) {
                    override fun onSuccess(t: ObjectResp<UserVipBean>) {
                        // The new VIP info is stored in memory and as Gson JSON under the
                        // "userVipInfo" key, then the screen is redrawn so the VIP row reflects
                        // it.
                        RuntimePool.instance.userVipInfo = t.body
                        val json = GsonBuilder().create().toJson(t.body)
                        SharedPreUtils.getInstance().saveValue("userVipInfo", json)
                        refreshUserInfo()
                    }

                })
        }
    }

    /**
     * 获取最近观看
     */
    private fun getHistoryCourse() {
        // Without a token no request is made; the empty view is shown instead (see the else
        // branch).
        if (!StringUtils.isEmpty(RuntimePool.instance.accessToken)) {
            // The 15 passed here matches the size check below, which decides whether the "more"
            // footer appears.
            RetrofitClient.getService(CourseApi::class.java).getHistoryCourseList(GetHistoryCourseList(RuntimePool.instance.studentGuid!!, 15, 1))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleBaseObserver<ArrayResp<CourseBean>>(activity, 1) {
                    override fun onSuccess(t: ArrayResp<CourseBean>?) {

                        // Both the response and its body are asserted non-null; an empty list
                        // shows item_recent_empty as the adapter's empty view.
                        if (t!!.body!!.isEmpty()) {
                            val inflate = layoutInflater.inflate(R.layout.item_recent_empty, null)
                            mineRecentAdapter.setEmptyView(inflate)
                        } else {
                            // Old footers are cleared before the data is replaced, so a "more"
                            // footer from an earlier load is not stacked on a new one.
                            mineRecentAdapter.run {
                                removeAllFooterView()
                                replaceData(t.body)
                            }

                            // A result of exactly 15 items adds a footer that opens
                            // OldMyCollectionActivity with keyFormHistory set to true; 14 or fewer
                            // items get no footer.
                            if (t.body!!.size==15){
                                val inflate = layoutInflater.inflate(R.layout.item_mine_recent_more, null)

                                inflate.setOnClickListener(object : View.OnClickListener {

                                    override fun onClick(v: View?) {
                                        val intent = Intent(activity, OldMyCollectionActivity::class.java)
                                        intent.putExtra("keyFormHistory",true)
                                        startActivity(intent)
                                    }

                                })

                                mineRecentAdapter.addFooterView(inflate, 1,LinearLayout.HORIZONTAL)
                            }
                        }

                    }

                })
        } else {
            // For a logged-out user, the same empty layout is used as for an empty history result.
            val inflate = layoutInflater.inflate(R.layout.item_recent_empty, null)
            mineRecentAdapter.setEmptyView(inflate)
        }
    }
}
