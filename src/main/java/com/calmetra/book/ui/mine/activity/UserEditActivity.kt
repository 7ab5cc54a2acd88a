/*
 * Lets the signed-in student edit their profile: name, sex, birthday, grade, province and city,
 * and avatar. initEventAndData copies the cached user record from RuntimePool into the activity's
 * fields, fills the views from it and wires up the pickers. Each picker or text change writes into
 * those fields and then re-runs saveBtnEnableControl. requestApi sends the fields to the
 * student-modify API. On success it writes them back into the cached bean, stores that bean as
 * JSON, posts UserBasicChangeEvent and closes the screen. The avatar is set through the image
 * selector, whose result comes back in onActivityResult.
 */
package com.calmetra.book.ui.mine.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Toast

import cn.qqtheme.framework.picker.DatePicker
import cn.qqtheme.framework.picker.DateTimePicker
import cn.qqtheme.framework.picker.SinglePicker
import cn.qqtheme.framework.picker.WheelPicker

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.GsonBuilder
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.citywheel.CityConfig
import com.lljjcoder.style.citypickerview.CityPickerView
import com.star.tool.util.PhoneOrEmailUtil
import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.StudentModify
import com.calmetra.book.model.bean.common.DictionaryBean
import com.calmetra.book.model.bean.common.UserBasicChangeEvent
import com.calmetra.book.model.bean.user.UserBasicBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.common.activity.SplashActivity
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.GlideRoundTransform
import com.calmetra.book.widget.LoadingDialog
import com.calmetra.book.widget.SimpleTextWatcher
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISListConfig
import com.yuyh.library.imgsel.ui.ISListActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_user_edit.*

import org.greenrobot.eventbus.EventBus

class UserEditActivity : SimpleActivity() {

    //选择的性别，1：男 2：女
    private var sexId: Int? = 0

    //年级类型
    private var gradeType: String? = null

    //头像
    var avatar: String? = null

    //出生日期
    private var birthday: String? = null

    //省份
    var mProvince: String? = null

    //城市
    var mCity: String? = null

    //选择头像返回code
    private val REQUEST_CODE_SELECT_PIC = 1

    /**
     * Created in initEventAndData and handed to the observer in requestApi, so requestApi must not
     * run before initEventAndData.
     */
    lateinit var mLoadingDialog: LoadingDialog

    override fun getLayout(): Int {
        return R.layout.activity_user_edit
    }

    /**
     * The bean read from RuntimePool; onSuccess updates its fields and then stores it back into
     * RuntimePool.
     */
    private var userBasicBean: UserBasicBean? = null
    /**
     * Paints the status bar white and sets the light-status-bar flag so the status icons stay
     * readable on white.
     */
    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initEventAndData() {

        mLoadingDialog = LoadingDialog(this)

        // Seeding the fields from the cache means an unchanged profile can pass the save check and
        // is sent back as it was.
        userBasicBean = RuntimePool.getInstance().userBasicInfo
        //用户性别 1：男 2：女
        sexId = userBasicBean?.sexID
        //用户年级类型
        gradeType = userBasicBean?.gradeType
        //头像
        avatar = userBasicBean?.avatar
        //出生日期
        birthday = userBasicBean?.birthday
        //省份
        mProvince = userBasicBean?.provinceName
        //城市
        mCity = userBasicBean?.cityName
        var phoneNo: String = PhoneOrEmailUtil.phoneNum(userBasicBean?.phoneNo);

        tv_user_account.text = "当前账号：$phoneNo"

        switchSex(sexId)
        et_username.setText(userBasicBean?.studentName)
        // Puts the cursor at the end of the prefilled name; the null check guards the `!!` on the
        // length.
        if (userBasicBean?.studentName != null) {
            et_username.setSelection(userBasicBean?.studentName?.length!!)
        }

        // Both callbacks re-run the save check, so clearing the name disables saving and typing
        // one can enable it.
        et_username.addTextChangedListener(object :
            SimpleTextWatcher(et_username) {
            override fun onEmpty() {
                saveBtnEnableControl()
            }

            override fun onContent() {
                saveBtnEnableControl()
            }
        })

        // A stored remote avatar replaces the default head that switchSex loaded just above.
        if (userBasicBean?.avatar?.isNotEmpty() == true) {
            Glide.with(this).load(userBasicBean?.avatar).apply(imageOptions).into(iv_head)
        }



        // This screen's picker saves birthdays as "y/m/d", but a cached value may use dashes. A
        // split on "/" that gives fewer than 2 parts is retried on "-". For example, "2000-01-01"
        // gives one part, then ["2000","01","01"], which shows as 2000年01月01日. The local list
        // hides the birthday field, so the field itself is unchanged.
        if (userBasicBean?.birthday?.isNotEmpty() == true) {
            var birthday: List<String>? = userBasicBean?.birthday?.split("/")
            if (birthday?.size ?: 0 < 2) {
                birthday = userBasicBean?.birthday?.split("-")
            }
            sv_birthday.setResult(birthday?.get(0) + "年" + birthday?.get(1) + "月" + birthday?.get(2) + "日")
        }
        // With no grade list, this opens SplashActivity and returns before any picker or click
        // listener is wired up. This activity is not finished here.
        var gradeList = RuntimePool.getInstance().fullGradeList

        if (gradeList.isNullOrEmpty()) {
            startActivity(Intent(this, SplashActivity::class.java))
            return
        }

        // Finds the label whose value matches the stored grade type; with no match, null is passed
        // to setResult.
        if (userBasicBean?.gradeType?.isNotEmpty() == true) {
            var grade: String? = null
            for (bean in RuntimePool.getInstance().fullGradeList!!) {
                if (bean.value == userBasicBean?.gradeType) {
                    grade = bean.label
                    break
                }
            }
            sv_grade.setResult(grade)
        }

        // Each picker is built once here and only shown on click, so it keeps its state between
        // openings.
        val picker = obtainDataPicker()
        setPickerTheme(picker)
        val singlePicker = SinglePicker<DictionaryBean>(this, gradeList)
        setPickerTheme(singlePicker)
        singlePicker.setOnItemPickListener(object :
            SinglePicker.OnItemPickListener<DictionaryBean> {
            // The label is shown on screen, while the value becomes gradeType, which is what
            // requestApi sends.
            override fun onItemPicked(index: Int, item: DictionaryBean?) = run {
                sv_grade.setResult(item?.label)
                gradeType = item?.value

                saveBtnEnableControl()
            }
        })

        //选择日期
        sv_birthday.setOnClickListener { picker.show() }
        //选择年级
        sv_grade.setOnClickListener { singlePicker.show() }

        if (mProvince?.isNotEmpty() == true) {
            sv_city.setResult("$mProvince" + "$mCity")
        }
        //城市选择
        sv_city.setOnClickListener {
            // A new city picker is built on every click. The PRO_CITY wheel offers only province
            // and city, so the district argument is not used.
            val cityPicker = CityPickerView()
            cityPicker.init(this)
            cityPicker.setConfig(
                CityConfig.Builder().setCityWheelType(CityConfig.WheelType.PRO_CITY).build()
            )
            cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
                override fun onSelected(province: ProvinceBean?, city: CityBean?, district: DistrictBean?) {
                    mProvince = province?.name
                    mCity = city?.name
                    sv_city.setResult("$mProvince" + "$mCity")
                    saveBtnEnableControl()
                }
            })
            cityPicker.showCityPicker()
        }

        //选择男生
        ll_boy.setOnClickListener {
            // Sex is not part of the save check, so only the toggle styling and the default head
            // change here.
            sexId = 1
            switchSex(sexId)
        }

        //选择女生
        ll_girl.setOnClickListener {
            sexId = 2
            switchSex(sexId)
        }
        //选择图片
        iv_head.setOnClickListener { selectPhoto() }

        // Runs the check once up front so a complete cached profile starts with save enabled.
        saveBtnEnableControl()
        //保存
        tv_save.setOnClickListener(SaveClickListener(this))
    }

    /**
     * 请求接口
     */
    @SuppressLint("CheckResult")
    internal fun requestApi() {

        // Builds StudentModify from the current field values. The `!!` on studentGuid, mProvince
        // and mCity throws if any is null. The save check keeps province and city non-empty while
        // the button is enabled. The call runs on the IO scheduler and delivers its result on the
        // main thread.
        RetrofitClient.getService(UserApi::class.java)
            .studentModify(
                StudentModify(
                    RuntimePool.getInstance().studentGuid!!,
                    et_username.text.toString(),
                    birthday,
                    gradeType,
                    avatar,
                    sexId,
                    mProvince!!,
                    mCity!!
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<BaseRespBean>(
                this,
                1,
                mLoadingDialog
            ) {
                // Copies every edited value into the cached bean; gradeName is read back from the
                // grade view's displayed text.
                override fun onSuccess(t: BaseRespBean?) {
                    Toast.makeText(this@UserEditActivity, "保存成功", Toast.LENGTH_SHORT).show()
                    userBasicBean?.sexID = sexId!!
                    userBasicBean?.studentName = et_username.text.toString()
                    userBasicBean?.gradeType = gradeType
                    userBasicBean?.gradeName = sv_grade.resultView.text.toString()
                    userBasicBean?.avatar = avatar
                    userBasicBean?.birthday = birthday
                    // Province and city are overwritten only when a province is set.
                    if (mProvince?.isNotEmpty() == true) {
                        userBasicBean?.provinceName = mProvince!!
                        userBasicBean?.cityName = mCity!!
                    }
                    RuntimePool.getInstance().userBasicInfo = userBasicBean

                    // Stores the bean as JSON under "userBasicInfo" next to the in-memory copy;
                    // finish comes after the change event is posted.
                    SharedPreUtils.getInstance().saveValue(
                        "userBasicInfo",
                        GsonBuilder().create().toJson(userBasicBean)
                    )
                    //通知用户信息变更
                    EventBus.getDefault().post(UserBasicChangeEvent())
                    finish()
                }
            })
    }

    /**
     * 男女生切换
     */
    private fun switchSex(sexId: Int?) {

        // Only 1 draws the boy state; any other value, including 0 or null, draws the girl state.
        // The default head is loaded only while no avatar is set, so a chosen photo is kept.
        if (sexId == 1) {//选择男生
            tv_boy.setTextColor(getColor(R.color.white))
            ll_boy.setBackground(resources.getDrawable(R.drawable.shape_add3fe_left_radius_30))

            tv_girl.setTextColor(getColor(R.color.text_grey_A1A1B3))
            ll_girl.setBackground(resources.getDrawable(R.drawable.shape_f4f5f7_right_radius_30))
            //默认的头像更换
            if (avatar.isNullOrEmpty()) {
                Glide.with(this).load(R.mipmap.boy_head).into(iv_head)
            }
        } else {//选择女生
            tv_boy.setTextColor(getColor(R.color.text_grey_A1A1B3))
            ll_boy.setBackground(resources.getDrawable(R.drawable.shape_f4f5f7_left_radius_30))

            tv_girl.setTextColor(getColor(R.color.white))
            ll_girl.setBackground(resources.getDrawable(R.drawable.shape_fe8f7d_right_radius_30))
            //默认的头像更换
            if (avatar.isNullOrEmpty()) {
                Glide.with(this).load(R.mipmap.girl_head).into(iv_head)
            }
        }
    }

    /**
     * 日期选择器
     */
    private fun obtainDataPicker(): DatePicker {
        // Allows dates from 1990-01-01 to today. Calendar.MONTH is zero-based, hence the +1, so
        // March (2) becomes 3. The wheel opens on 2000-01-01 whatever birthday is stored.
        val calendar = Calendar.getInstance()

        val picker = DatePicker(this, DateTimePicker.YEAR_MONTH_DAY)
        picker.setRangeStart(1990, 1, 1)//开始日期
        picker.setRangeEnd(
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH)
        )//结束日期
        picker.setSelectedItem(2000, 1, 1)
        picker.setOnDatePickListener(object : DatePicker.OnYearMonthDayPickListener {
            override fun onDatePicked(year: String?, month: String?, day: String?) {
                // The displayed text uses 年/月/日, while the stored value joins the same parts with
                // "/", the form the split in initEventAndData tries first.
                sv_birthday.setResult("$year" + "年" + "$month" + "月" + "$day" + "日")
                birthday = "$year" + "/" + "$month" + "/" + "$day"
                saveBtnEnableControl()
            }
        })
        return picker
    }

    /**
     * 保存按钮可用的控制
     */
    internal fun saveBtnEnableControl() {

        // Save is enabled only when grade, birthday, name, city and province are all non-empty.
        // Sex and avatar are not checked, so a cleared name, for example, disables the button.
        var contentUserName = et_username.text
        tv_save.isEnabled =
            !(gradeType.isNullOrEmpty() || birthday.isNullOrEmpty() || contentUserName.isNullOrEmpty()
                    || mCity.isNullOrEmpty() || mProvince.isNullOrEmpty())
    }

    //glide加载圆角
    private val imageOptions = RequestOptions().transform(GlideRoundTransform(43));

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a successful result for the image request that carries data; other results
        // are ignored.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_CODE_SELECT_PIC) {
            // 获取返回的图片列表
            val stringArrayListExtra =
                data.getStringArrayListExtra(ISListActivity.INTENT_RESULT_IMAGES)
            // The selector is limited to one image, so only the first path is used. The avatar
            // becomes that local path, and requestApi sends it as is.
            val path: String = stringArrayListExtra[0]
            avatar = path
            Glide.with(this).load(path).apply(imageOptions).into(iv_head)
        }
    }

    /**
     * 去选择图片
     */
    private fun selectPhoto() {
        // Single selection with camera and cropping enabled, at most one image, styled to match
        // this screen's white title bar.
        val config = ISListConfig.Builder()
            // 是否多选
            .multiSelect(false)
            // 是否记住上次选中记录
            .rememberSelected(false)
            // 是否需要拍照
            .needCamera(true)
            // 标题背景，默认系统
            .titleBgColor(getColor(R.color.white))
            // 标题颜色，默认系统
            .titleColor(getColor(R.color.text_grey_41414D))
            // 底部按钮文本颜色，默认系统
            .btnTextColor(getColor(R.color.text_grey_41414D))
            // 返回图标
            .backResId(R.mipmap.ic_back_black)
            // 最大选择图片数量，默认9
            .maxNum(1)
            // 是否需要裁剪
            .needCrop(true)
            .statusBarColor(Color.parseColor("#FFFFFF"))
            .build()
        // The chosen image comes back in onActivityResult under REQUEST_CODE_SELECT_PIC.
        ISNav.getInstance().toListActivity(mContext, config, REQUEST_CODE_SELECT_PIC)
    }

    /**
     * 选择器主题颜色设置
     */
    private fun setPickerTheme(wheelPicker: WheelPicker) {
        // Used for both the date picker and the grade picker so they share the primary color.
        wheelPicker.setTextColor(getColor(R.color.colorPrimary))
        wheelPicker.setDividerColor(getColor(R.color.colorPrimary))
        wheelPicker.setTopLineColor(getColor(R.color.colorPrimary))
        wheelPicker.setSubmitTextColor(getColor(R.color.colorPrimary))
        wheelPicker.setCancelTextColor(getColor(R.color.colorPrimary))
    }
}
