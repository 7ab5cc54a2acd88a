/*
 * Hosts the two-tab main screen (home and mine) and runs startup and on-resume checks against the
 * backend. On creation it registers with EventBus, may follow a splash advertisement, fetches a
 * main-screen ad at most once per server-given interval, checks for an app update and builds both
 * tab fragments. Each request runs on the io scheduler and is handled on the main thread through
 * SimpleBaseObserver. Tabs switch by showing and hiding fragments that stay added, with tabMap and
 * curSubmodule tracking the selected NavigationItem. onResume refreshes the prize dot, validates
 * the token, may show a trial or VIP dialog, and applies a home switch requested earlier by a
 * GoGradeTab event.
 */
package com.calmetra.book.ui.common.activity

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.star.tool.util.SizeUtils
import com.star.tool.util.StringUtils
import com.umeng.analytics.MobclickAgent
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.app.generateBpParam
import com.calmetra.book.app.linkRouter
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.ActivityAddClickNum
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.CheckToken
import com.calmetra.book.model.bean.GetActivityList
import com.calmetra.book.model.bean.GetCityByName
import com.calmetra.book.model.bean.GetUnPickGiftCount
import com.calmetra.book.model.bean.GetVersionList
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.model.bean.common.GoGradeTab
import com.calmetra.book.model.bean.common.GoGradeTabStepTwo
import com.calmetra.book.model.bean.common.RegionBean
import com.calmetra.book.model.bean.common.VersionBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.LoginSelectGradeActivity
import com.calmetra.book.ui.home.fragment.HomeFragment
import com.calmetra.book.ui.mine.fragment.MineFragment
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.AdvDialog
import com.calmetra.book.widget.CommonYesNoDialog
import com.calmetra.book.widget.LiveTrialDialog
import com.calmetra.book.widget.NavigationItem
import com.calmetra.book.widget.RecordTrialDialog
import com.calmetra.book.widget.VersionCheckDialog
import com.calmetra.book.widget.VipLastDayDialog
import com.calmetra.book.widget.highlight.HighLight
import com.calmetra.book.widget.highlight.interfaces.HighLightInterface
import com.calmetra.book.widget.highlight.postion.OnSpecialBottomPosCallback
import com.calmetra.book.widget.highlight.postion.OnSpecialTopPosCallback
import com.calmetra.book.widget.highlight.shape.CircleLightShape

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : SimpleActivity() {

    /**
     * Keyed by the NavigationItem view id; toggleFragment walks every key and dereferences its
     * fragment, so each entry must hold one.
     */
    private val tabMap = HashMap<Int, Submodule>()

    /**
     * Selected tab; null until the first toggleFragment, so that first call only selects and
     * deselects nothing.
     */
    private var curSubmodule: Submodule? = null

    /**
     * Time of the back press that opened the exit window; 0 means no press has been recorded yet.
     */
    private var backTime = 0L

    /**
     * Set by onEvent(GoGradeTab) together with needGoHome and consumed in onResume.
     */
    private var goGradeType: String? = null

    private var needGoHome = false

    private lateinit var mTrialDialog: LiveTrialDialog

    private lateinit var mRecordTrialDialog: RecordTrialDialog

    private lateinit var mVipLastDayDialog: VipLastDayDialog

    /**
     * Access token for which a trial or VIP dialog was already shown; stops the same dialog from
     * reappearing on each resume for the same login.
     */
    private var showDialogToken = ""

    /**
     * Assigned only inside runHighlight when the guide flag is still set.
     */
    private lateinit var mHighLight: HighLight

    override fun getLayout() = R.layout.activity_main

    override fun initEventAndData() {
        EventBus.getDefault().register(this)
        // Fills apiKey with a fixed value whenever it is null or empty; onResume repeats the same
        // check.
        if (RuntimePool.instance.apiKey.isNullOrEmpty()) {
            RuntimePool.instance.apiKey = "YOUR_API_KEY"
        }
        // With needJump set and at least one open-screen ad, the first ad is logged as
        // click_splash_adv (only when it has an activityName) and then opened through jump.
        val needJump = intent.getBooleanExtra("needJump", false)
        if (needJump && !RuntimePool.instance.openScreenAdv.isNullOrEmpty()) {
            if (RuntimePool.instance.openScreenAdv?.get(0)?.activityName.isNullOrEmpty()) {
            } else {
                val bpParams = generateBpParam()
                bpParams["activityName"] = RuntimePool.instance.openScreenAdv?.get(0)?.activityName!!
                MobclickAgent.onEventObject(this, "click_splash_adv", bpParams)
            }
            jump(RuntimePool.instance.openScreenAdv?.get(0)!!)
        }

        // noMainAdvTime is an epoch-millisecond time before which the main ad is not requested;
        // the default 0 lets the first request always go out.
        if (System.currentTimeMillis() > SharedPreUtils.getInstance()
            .getValue("noMainAdvTime", 0L)
        ) {
            RetrofitClient.getService(CommonApi::class.java)
                .getActivityList(
                    GetActivityList("657747C1-7027-4A5E-9E5E-291A1275F9AE")
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleBaseObserver<ArrayResp<AdvertisementBean>>(this, 1) {
                    override fun onSuccess(t: ArrayResp<AdvertisementBean>) {
                        if (t.body.isNotEmpty()) {
                            // intervalTime is treated as hours: for intervalTime 24 the stored
                            // time is now + 24 × 3,600,000 = now + 86,400,000 ms.
                            val intervalTime = t.body[0].intervalTime * 1000 * 60 * 60 +
                                    System.currentTimeMillis()
                            // The suppression time is saved before the image loads, so the ad
                            // stays suppressed for the interval even if no dialog is ever shown.
                            SharedPreUtils.getInstance().saveValue("noMainAdvTime", intervalTime)

                            // The dialog is only built once the cover bitmap is ready; if the load
                            // fails, no ad dialog appears.
                            Glide.with(this@MainActivity.mContext)
                                .asBitmap()
                                .load(t.body[0].coverImageUrl)
                                .into(object : SimpleTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        val mAdvDialog = AdvDialog(this@MainActivity.mContext)
                                        mAdvDialog.setOnAdvClickListener(object :
                                            AdvDialog.OnAdvClickListener {
                                            override fun onClick() {
                                                // The click is logged as click_main_adv only when
                                                // the ad has an activityName, but jump runs either
                                                // way.
                                                if (t.body[0].activityName.isNullOrEmpty()) {
                                                } else {
                                                    val bpParams = generateBpParam()
                                                    bpParams["activityName"] =
                                                        t.body[0].activityName
                                                    MobclickAgent.onEventObject(
                                                        this@MainActivity,
                                                        "click_main_adv",
                                                        bpParams
                                                    )
                                                }
                                                jump(t.body[0])
                                            }
                                        })
                                        mAdvDialog.show()
                                        mAdvDialog.setImage(resource)
                                    }
                                })
                        }
                    }
                })
        }
        // swallow clicks so they don't reach the views under the mask
        findViewById<View>(R.id.view_aaa_mask).setOnClickListener {

        }
        // Fills tabMap, which the two click listeners below and getPrizeButtonStatus read.
        initFragment()
        findViewById<NavigationItem>(R.id.main_home_page).setOnClickListener {
            toggleFragment(R.id.main_home_page, tabMap[R.id.main_home_page])
        }
        findViewById<NavigationItem>(R.id.main_mine_page).setOnClickListener {
            toggleFragment(R.id.main_mine_page, tabMap[R.id.main_mine_page])
        }
        RetrofitClient.getService(CommonApi::class.java)
            .getVersionList(GetVersionList("Android"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<ArrayResp<VersionBean>>(this, 1) {
                override fun onSuccess(t: ArrayResp<VersionBean>?) {
                    if (t?.body.isNullOrEmpty()) {
                        return
                    }
                    for (it in t?.body!!) {
                        // Versions become integers as major×100 + minor×10 + patch: "3.1.2" → 312
                        // and "3.1" → 310. Any other number of parts leaves versionInt as it was,
                        // and a non-numeric part makes toInt throw.
                        val split = it.version.split(".")
                        if (split.size == 2) {
                            it.versionInt = split[0].toInt() * 100 + split[1].toInt() * 10
                        } else if (split.size == 3) {
                            it.versionInt = split[0].toInt() * 100 + split[1].toInt() * 10 +
                                    split[2].toInt()
                        }
                    }
                    var appVersionInt = 0
                    // The app's own version goes through the same formula: "3.0.0" → 300.
                    val appVersion = "3.0.0".split(".")
                    appVersionInt = if (appVersion.size == 2) {
                        appVersion[0].toInt() * 100 + appVersion[1].toInt() * 10
                    } else if (appVersion.size == 3) {
                        appVersion[0].toInt() * 100 + appVersion[1].toInt() * 10 +
                                appVersion[2].toInt()
                    } else {
                        0
                    }

                    // Only body[0] is compared, so an update is offered only when the first entry
                    // is newer than the app.
                    if (appVersionInt < t.body!![0].versionInt) {
                        if (t.body!![0].isForce == 1) {
                            VersionCheckDialog(this@MainActivity, t.body!![0]).show()
                        } else {
                            // checkVersion is body[0] itself, changed in place. Every entry newer
                            // than the app is scanned: a forced one marks it forced and ends the
                            // scan, and a showDialog one sets showDialog. Example: app 300 with
                            // entries 320 (not forced) and 310 (forced) gives a forced dialog for
                            // 320.
                            val checkVersion = t.body!![0]
                            for (it in t.body!!) {
                                if (it.versionInt > appVersionInt) {
                                    if (it.isForce == 1) {
                                        checkVersion.isForce = 1
                                        break
                                    } else if (it.showDialog == 1) {
                                        checkVersion.showDialog = 1
                                    }
                                }
                            }
                            VersionCheckDialog(this@MainActivity, checkVersion).show()
                        }
                    }
                }
            })
        // An AdvertisementBean passed under keyAdvBean is routed straight away through linkRouter.
        intent.extras?.let {
            val serializable = it.getSerializable("keyAdvBean")
            if (null != serializable) linkRouter(this, serializable as AdvertisementBean)
        }
        // These dialogs must exist before showTrailDialog runs from onResume, which calls show on
        // them.
        mTrialDialog = LiveTrialDialog(this)
        mRecordTrialDialog = RecordTrialDialog(this)
        mVipLastDayDialog = VipLastDayDialog(this)
    }

    /**
     * Requests one low-power location fix. When the fix has a city name, it is resolved to a
     * region whose id and name are stored as locationCityId and locationCityName; a fix with no
     * city changes nothing.
     */
    private fun getLatitudeLongitude() {
        var mLocationClient: AMapLocationClient? = null
        //声明定位回调监听器
        var mLocationListener: AMapLocationListener? = null
        mLocationClient = AMapLocationClient(applicationContext)
        //设置定位回调监听
        mLocationListener = object : AMapLocationListener {
            override fun onLocationChanged(value: AMapLocation) {
                if (value.city.isNullOrEmpty()) {
                } else {
                    RetrofitClient.getService(CommonApi::class.java)
                        .getCityByName(
                            GetCityByName(value.city)
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object :
                            SimpleBaseObserver<ObjectResp<RegionBean>>(
                                this@MainActivity,
                                1
                            ) {
                            override fun onSuccess(t: ObjectResp<RegionBean>?) {
                                // Both values are saved as received, so a response with a null
                                // body stores null for each.
                                SharedPreUtils.getInstance()
                                    .saveValue("locationCityId", t?.body?.regionId)
                                SharedPreUtils.getInstance()
                                    .saveValue("locationCityName", t?.body?.regionName)
                            }
                        })
                }
            }
        }
        mLocationClient.setLocationListener(mLocationListener)
        //初始化定位参数
        val mLocationOption = AMapLocationClientOption()
        //设置定位模式为Battery_Saving低功耗模式
        mLocationOption.locationMode =
            AMapLocationClientOption.AMapLocationMode.Battery_Saving
        //只定位一次。
        mLocationOption.isOnceLocation = true
        //设置是否等待wifi刷新
        mLocationOption.isOnceLocationLatest = true
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)
        //先停止正在进行的定位
        mLocationClient.stopLocation()
        //启动定位
        mLocationClient.startLocation()
    }

    /**
     * Fragments are looked up by the tag used when they are added (the view id as a string), so
     * ones the FragmentManager already holds are reused. Only fragments that are not yet added get
     * added, all are hidden, and then home is shown.
     */
    private fun initFragment() {
        val submodule = findViewById<NavigationItem>(R.id.main_home_page)
        var fragment: Fragment =
            supportFragmentManager.findFragmentByTag(R.id.main_home_page.toString()) ?: HomeFragment()
        tabMap[R.id.main_home_page] = Submodule(submodule, fragment)
        val submodule1 = findViewById<NavigationItem>(R.id.main_mine_page)
        fragment =
            supportFragmentManager.findFragmentByTag(R.id.main_mine_page.toString()) ?: MineFragment()
        tabMap[R.id.main_mine_page] = Submodule(submodule1, fragment)
        val manger = supportFragmentManager
        val ft = manger.beginTransaction()
        for (i in tabMap.keys) {
            val f = tabMap[i]?.fragmentView
            f?.let { it1 ->
                if (!it1.isAdded) ft.add(R.id.main_fragment_container, it1, i.toString())
                ft.hide(it1)
            }
        }
        ft.commit()
        // A second transaction, committed after the first, shows home and marks its tab selected.
        toggleFragment(R.id.main_home_page, tabMap[R.id.main_home_page])
    }

    /**
     * Shows the fragment whose key equals subId and hides the rest; the submodule argument only
     * drives tab highlighting.
     */
    private fun toggleFragment(subId: Int, submodule: Submodule?) {
        val manger = supportFragmentManager
        val ft = manger.beginTransaction()
        for (i in tabMap.keys) {
            if (subId == i) {
                ft.show(tabMap[i]?.fragmentView!!)
            } else {
                ft.hide(tabMap[i]?.fragmentView!!)
            }
        }
        ft.commit()
        // Deselecting before selecting means choosing the already selected tab again leaves it
        // selected, because the same object is set false and then true.
        curSubmodule?.setTabStatus(false)
        submodule?.setTabStatus(true)
        curSubmodule = submodule
    }

    /**
     * Double-press exit. Only a press within 3000 ms of the recorded one reaches super.onKeyDown:
     * presses at 0 and 2500 ms go through, while presses at 0 and 4000 ms restart the window at
     * 4000 and show the toast again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (backTime == 0L) {
                    backTime = System.currentTimeMillis()
                } else {
                    if (System.currentTimeMillis() - backTime > 3000) {
                        backTime = System.currentTimeMillis()
                    } else {
                        return super.onKeyDown(keyCode, event)
                    }
                }
                // The toast asks the user to press back again to exit; this branch returns false
                // without calling super.
                Toast.makeText(this, "再按一次退出青禾学堂", Toast.LENGTH_SHORT).show()
                return false
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    /**
     * DONT_KILL_APP keeps the app process running when the component's enabled state changes.
     */
    private fun enableComponent(componentName: ComponentName) {
        packageManager?.setComponentEnabledSetting(
            componentName,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    private fun disableComponent(componentName: ComponentName) {
        packageManager?.setComponentEnabledSetting(
            componentName,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    /**
     * Pairs a bottom-navigation item with its fragment; both setters return this so calls can be
     * chained.
     */
    class Submodule(val title: NavigationItem, val fragmentView: Fragment) {
        fun setTabStatus(isOpen: Boolean): Submodule {
            title.isSelected = isOpen
            return this
        }

        fun setTabCount(cout: Int): Submodule {
            title.setNewCount(cout)
            return this
        }
    }

    /**
     * One-time feature guide. The functionGuideShow flag defaults to true and is cleared right
     * after the guide is set up, before the layout callback fires. The callback adds a circle
     * highlight on the mine tab and one on the given view, then shows them.
     */
    fun runHighlight(view: View) {
        if (SharedPreUtils.getInstance().getValue("functionGuideShow", true)) {
            mHighLight = HighLight(this).autoRemove(true)
                .setOnLayoutCallback(object : HighLightInterface.OnLayoutCallback {
                    override fun onLayouted() {
                        mHighLight!!.addHighLight(
                            R.id.main_mine_page, R.layout.view_task_move,
                            OnSpecialTopPosCallback(SizeUtils.dp2px(10f)),
                            CircleLightShape(SizeUtils.dp2px(40f), SizeUtils.dp2px(40f))
                        )
                        mHighLight!!.addHighLight(
                            view, R.layout.view_category_home_highlight,
                            OnSpecialBottomPosCallback(SizeUtils.dp2px(5f)),
                            CircleLightShape(SizeUtils.dp2px(15f), SizeUtils.dp2px(15f))
                        )
                        mHighLight.show()
                    }
                })
            SharedPreUtils.getInstance().saveValue("functionGuideShow", false)
        }
    }

    /**
     * Reports a click for the ad's activityId and ignores the result; routing does not wait for
     * the request.
     */
    fun jump(advertisementBean: AdvertisementBean) {
        RetrofitClient.getService(CommonApi::class.java)
            .activityAddClickNum(ActivityAddClickNum(advertisementBean.activityId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<BaseRespBean?>(this, 1) {
                override fun onSuccess(t: BaseRespBean?) {
                }
            })
        linkRouter(this, advertisementBean)
    }

    /**
     * The mask swallows clicks through its empty listener; GONE also removes it from layout.
     */
    fun maskBottom(isMask: Boolean) {
        if (isMask) {
            findViewById<View>(R.id.view_aaa_mask).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.view_aaa_mask).visibility = View.GONE
        }
        findViewById<View>(R.id.view_aaa_mask).invalidate()
    }

    override fun onResume() {
        super.onResume()
        if (RuntimePool.instance.apiKey.isNullOrEmpty()) {
            RuntimePool.instance.apiKey = "YOUR_API_KEY"
        }
        // The prize-dot refresh, token check and trial dialog run on every resume, in this order.
        getPrizeButtonStatus()
        checkToken()

        showTrailDialog()

        // A home switch requested by GoGradeTab takes effect here. GoGradeTabStepTwo is posted
        // only after home is shown, and only when a grade type was given.
        if (needGoHome) {
            toggleFragment(R.id.main_home_page, tabMap[R.id.main_home_page])
            needGoHome = false
            if (!goGradeType.isNullOrEmpty()) {
                EventBus.getDefault().post(GoGradeTabStepTwo(goGradeType!!))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GoGradeTab) {
        goGradeType = event.gradeType
        needGoHome = true
    }

    @SuppressLint("CheckResult")
    private fun getPrizeButtonStatus() {
        RetrofitClient.getService(UserApi::class.java)
            .getUnPickGiftCount(GetUnPickGiftCount(RuntimePool.instance.studentGuid))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                SimpleBaseObserver<ObjectResp<Int>>(this@MainActivity, 1) {
                override fun onSuccess(t: ObjectResp<Int>?) {
                    if (null == t?.body) {
                        findViewById<NavigationItem>(R.id.main_mine_page).setDotVisible(false)
                        (tabMap[R.id.main_mine_page]!!.fragmentView as MineFragment).view!!.findViewById<TextView>(
                            R.id.tv_prize_dot
                        ).visibility = View.GONE
                    } else if (t.body!! > 0) {
                        findViewById<NavigationItem>(R.id.main_mine_page).setDotVisible(true)
                        (tabMap[R.id.main_mine_page]!!.fragmentView as MineFragment).view!!.findViewById<TextView>(
                            R.id.tv_prize_dot
                        ).visibility = View.VISIBLE
                    } else {
                        findViewById<NavigationItem>(R.id.main_mine_page).setDotVisible(false)
                        (tabMap[R.id.main_mine_page]!!.fragmentView as MineFragment).view!!.findViewById<TextView>(
                            R.id.tv_prize_dot
                        ).visibility = View.GONE
                    }
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun checkToken() {
        if (StringUtils.isEmpty(RuntimePool.instance.accessToken)) {
            return
        }
        RetrofitClient.getService(UserApi::class.java)
            .checkToken(
                CheckToken(
                    RuntimePool.instance.studentGuid,
                    RuntimePool.instance.accessToken
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<ObjectResp<Int>>(this@MainActivity, 1) {
                override fun onSuccess(t: ObjectResp<Int>?) {
                    if (null == t || t.body != 1) {
                        SharedPreUtils.getInstance().clearAllData()
                        RuntimePool.instance.accessToken = null
                        RuntimePool.instance.refreshToken = null
                        RuntimePool.instance.selectGrade = null
                        RuntimePool.instance.selectGradeLabel = null
                        RuntimePool.instance.userBasicInfo = null
                        RuntimePool.instance.studentGuid = null
                        RuntimePool.instance.userVipInfo = null

                        val commonYesNoDialog = CommonYesNoDialog(this@MainActivity)
                        commonYesNoDialog.show()
                        commonYesNoDialog.setDesc("当前登录账号正在其他设备登录，本机已被强行离线。")
                        commonYesNoDialog.setBtnText("重新登录", "取消")
                        commonYesNoDialog.setOnYesNoClickListener(object :
                            CommonYesNoDialog.OnYesNoClickListener {
                            override fun onYes() {
                                val intent = Intent(this@MainActivity, LoginActivity::class.java)
                                startActivity(intent)
                            }

                            override fun onNo() {
                            }
                        })
                    }
                }
            })
    }

    /**
     * Returns early without a token, or when this token was already handled. With no grade type it
     * opens grade selection and records nothing, so the check repeats on each resume.
     */
    private fun showTrailDialog() {
        if (RuntimePool.instance.accessToken.isNullOrEmpty()) {
            return
        }
        if (showDialogToken == RuntimePool.instance.accessToken) {
            return
        }
        val userBasicInfo = RuntimePool.instance.userBasicInfo
        if (userBasicInfo?.gradeType.isNullOrEmpty()) {
            startActivity(Intent(this@MainActivity, LoginSelectGradeActivity::class.java))
            return
        }
        val userVipInfo = RuntimePool.instance.userVipInfo
        // Without a VIP end time, the user's grade is looked up in fullGradeList. At index 4 or
        // above the live trial dialog shows only when isHaveLiveAudition is 0, and below 4 the
        // recorded trial dialog shows. In both cases the token is recorded: index 5 with
        // isHaveLiveAudition 1 shows nothing yet is never checked again for this token.
        if (userVipInfo?.overTime.isNullOrEmpty()) {
            if (!RuntimePool.instance.fullGradeList.isNullOrEmpty()) {
                for ((index, value) in RuntimePool.instance.fullGradeList!!.withIndex()) {
                    if (value.value == userBasicInfo?.gradeType) {
                        if (index >= 4) {
                            if (userBasicInfo!!.isHaveLiveAudition == 0) {
                                mTrialDialog.show()
                            }
                        } else {
                            mRecordTrialDialog.show()
                        }
                        showDialogToken = RuntimePool.instance.accessToken!!
                        break
                    }
                }
            }
        } else {
            // VIP users see the last-days dialog only with 1 or 2 days left; any other count
            // leaves the token unrecorded, so it is checked again on the next resume.
            if (userVipInfo?.remainDays == 1 || userVipInfo?.remainDays == 2) {
                mVipLastDayDialog.show()
                mVipLastDayDialog.setDay(userVipInfo!!.remainDays)
                showDialogToken = RuntimePool.instance.accessToken!!
            }
        }
    }
}
