/*
 * Holds app-wide helpers: SDK start-up, a map of user and device fields for log reporting, routing
 * of an advertisement or push payload to a screen, and two number formatters for display. initSdk,
 * generateBpParam and linkRouter all read the shared RuntimePool.instance singleton, so their
 * result depends on what was stored there (student guid, access token, user info) before the call;
 * initSdk sets the push alias only if the student guid is already present.
 */
package com.calmetra.book.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri

import cn.jpush.android.api.JPushInterface

import com.meituan.android.walle.WalleChannelReader
import com.star.tool.util.DeviceUtils
import com.star.tool.util.StringUtils
import com.umeng.commonsdk.UMConfigure
import com.calmetra.book.model.bean.common.AdvertisementBean
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.common.activity.IntroLoginVipActivity
import com.calmetra.book.ui.common.activity.ProductActivity
import com.calmetra.book.ui.common.activity.ReadDayActivity
import com.calmetra.book.ui.common.activity.RedReadActivity
import com.calmetra.book.ui.course.activity.CourseAlbumActivity
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.ui.course.activity.CourseDubIntroActivity
import com.calmetra.book.ui.discover.activity.DiscoverDetailActivity
import com.calmetra.book.ui.discover.activity.PlanIntroActivity
import com.calmetra.book.ui.mine.activity.VipServiceActivity
import com.calmetra.book.ui.task.activity.TaskActivity

import java.text.SimpleDateFormat
import java.util.Date

/**
 * desc:  所有顶层函数
 */
/**
 * 初始化友盟与极光推送
 */
fun initSdk(application: Application) = with(application) {
    val appKey = "YOUR_UMENG_APPKEY"

    //获取渠道名
    val channelName: String? = WalleChannelReader.getChannel(this)

    // The channel Walle reads from the APK falls back to "dev" when the package carries none, so
    // untagged builds still report under a channel.
    UMConfigure.init(
        this,
        appKey,
        channelName ?: "dev",
        UMConfigure.DEVICE_TYPE_PHONE,
        ""
    )
    JPushInterface.setDebugMode(true)
    JPushInterface.init(this)
    //设置别名
    if (!StringUtils.isEmpty(RuntimePool.instance.studentGuid)) {
        // The push alias is the student guid with hyphens removed, e.g. "ab-12-cd" becomes
        // "ab12cd"; the 1 is the request sequence passed to setAlias.
        val studentGuid = RuntimePool.instance.studentGuid
        JPushInterface.setAlias(
            this, 1, studentGuid?.replace("-", "")
        )
    }
}

/**
 * 生成日志bp参数。 返回值是用户基础信息。
 */
fun generateBpParam():MutableMap<String, Any>{
    // Every key is always written: missing user info becomes "未知" (unknown), and a missing phone
    // number or student guid becomes "未登录" (not logged in).
    val map = HashMap<String, Any>()
    map["model"] = "${DeviceUtils.getManufacturer()} ${DeviceUtils.getModel()}" //手机型号
    map["os"] = "Android ${DeviceUtils.getSDKVersionName()}"   //系统版本
    if(StringUtils.isEmpty(RuntimePool.instance.userBasicInfo?.channelGuid)){
        map["channelId"] = "未知"   //渠道ID
    }else{
        map["channelId"] = RuntimePool.instance.userBasicInfo?.channelGuid!!//渠道ID
    }
    if(StringUtils.isEmpty(RuntimePool.instance.userBasicInfo?.channelName)){
        map["channelName"] = "未知"  //渠道名字
    }else{
        map["channelName"] = RuntimePool.instance.userBasicInfo?.channelName!!//渠道名字
    }
    if(StringUtils.isEmpty(RuntimePool.instance.userBasicInfo?.phoneNo)){
        map["phoneNo"] = "未登录"  //手机号
    }else{
        map["phoneNo"] = RuntimePool.instance.userBasicInfo?.phoneNo!!//手机号
    }
    if(StringUtils.isEmpty(RuntimePool.instance.studentGuid)){
        map["studentId"] = "未登录"//学生guid
    }else{
        map["studentId"] = RuntimePool.instance.studentGuid!!//学生guid
    }

    // sexID 1 maps to "男" (male) and 2 to "女" (female); any other value, including a null
    // userBasicInfo, gives "未知".
    map["sex"]=when(RuntimePool.instance.userBasicInfo?.sexID){
        1->{
            "男"
        }
        2->{
            "女"
        }
        else->{
            "未知"
        }
    }
    if(StringUtils.isEmpty(RuntimePool.instance.userBasicInfo?.gradeName)){
        map["gradeName"] = "未知" //年级名
    }else{
        map["gradeName"] = RuntimePool.instance.userBasicInfo?.gradeName!!//年级名
    }
    // A new SimpleDateFormat per call avoids sharing this non-thread-safe class; the time uses the
    // device's default time zone.
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    val now = format.format(Date());
    map["time"] = now   //当前时间
    return map
}


/**
 * Opens the target of an AdvertisementBean: redirectTypeID 1 hands redirectParameter to the system
 * as a URI, 2 picks an in-app screen by the redirectUrl code, and any other type does nothing.
 * Codes "5" and "8" open without login; every other code needs a non-empty access token, otherwise
 * the login screen opens. The local startActivity shadows the context's own inside this with
 * block, so every launch below goes through it.
 */
fun linkRouter(context: Context, advertisementBean: AdvertisementBean) = with(context) {
    // A push arrives with the receiver's context, which is no Activity: screens then open in a new task.
    fun startActivity(intent: Intent) = context.startActivity(if (context is Activity) intent else intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    if (advertisementBean.redirectTypeID.toInt() == 1) {
        val uri = Uri.parse(advertisementBean.redirectParameter)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    } else if (advertisementBean.redirectTypeID.toInt() == 2) {
        if (advertisementBean.redirectUrl=="5"){
            startActivity(Intent(this, IntroLoginVipActivity::class.java))
        }else if (advertisementBean.redirectUrl=="8"){
            val intent = Intent(this, PlanIntroActivity::class.java)
            intent.putExtra("keyPlanId", advertisementBean.redirectParameter)
            startActivity(intent)
        }else{
        if (StringUtils.isEmpty(RuntimePool.instance.accessToken)) {
            startActivity(Intent(this, LoginActivity::class.java))
        } else {
            // A code with no branch here, such as "12", leaves the user on the current screen.
            when (advertisementBean.redirectUrl) {
                "1" -> {//会员页
                    startActivity(Intent(this, VipServiceActivity::class.java))
                }
                "2" -> {//专辑页
                    val intent = Intent(this, CourseAlbumActivity::class.java)
                    intent.putExtra("keyCollectionId", advertisementBean.redirectParameter)
                    startActivity(intent)
                }
                "3" -> {//课程详情
                    val intent = Intent(this, CourseDetailActivity::class.java)
                    intent.putExtra("keyCourseID", advertisementBean.redirectParameter)
                    startActivity(intent)
                }
                "4" -> {//详情
                    val intent = Intent(this, DiscoverDetailActivity::class.java)
                    intent.putExtra("keyDiscoverId", advertisementBean.redirectParameter)
                    startActivity(intent)
                }
                "5" -> {//绘本
                }
                "6" -> {//任务
                    startActivity(Intent(this, TaskActivity::class.java))
                }
                "7" -> {//红读任务
                    startActivity(Intent(this, RedReadActivity::class.java))
                }
                "9" -> {//领读
                    startActivity(Intent(this, ReadDayActivity::class.java))
                }
                "10" -> {//配音详情类型
                    var intent = Intent(this, CourseDubIntroActivity::class.java)
                    intent.putExtra("keyDubId", advertisementBean.redirectParameter)
                    startActivity(intent)
                }
                "11" -> {
                    val intent = Intent(this, ProductActivity::class.java)
                    // This route passes the fixed product type 2 rather than redirectParameter.
                    intent.putExtra("KeyProductType", 2)
                    startActivity(intent)
                }
            }
        }
        }
    }
}

/**
 * 对 超过1w的 数字单位转换
 */
fun convertTenThousand(num: Int): String {
    // Values from 10000 up are divided by 10000 and shown with two decimals and a "w" suffix, e.g.
    // 12345 gives "1.23w" and 15000 gives "1.50w"; smaller values print as is. String.format uses
    // the default locale, so the decimal mark can be a comma.
    var addToString: String
    if (num >= 10000) {
        val format = num / 10000.0F
        val str = String.format("%.2f", format)
        addToString = "${str}w"
    } else {
        addToString = "$num"
    }
    return addToString
}

/**
 * 将秒数转换为 mm:ss 格式
 */
fun calculateTime(time: Int): String {
    // Minutes are not capped at 59, so 3725 seconds gives "62:05" and 125 gives "02:05"; a
    // negative value such as -5 gives "00:-5".
    var sb = ""
    if (time >= 60) {
        val min = time / 60
        val sec = time % 60
        sb = if (min in 0..9) {
            if (sec in 0..9) {
                "0${min}:0${sec}"
            } else {
                "0${min}:${sec}"
            }
        } else {
            if (sec in 0..9) {
                "${min}:0${sec}"
            } else {
                "${min}:${sec}"
            }
        }
    } else if (time < 60) {
        sb = if (time in 0..9) {
            "00:0${time}"
        } else {
            "00:${time}"
        }
    }
    return sb
}
