/*
 * Acts as the application body that Tinker loads and calls in place of a normal Application.
 * onBaseContextAttached installs MultiDex and Tinker before onCreate runs. onCreate then sets up
 * the context and preference helpers, loads the saved session into RuntimePool, and gives Glide to
 * two image libraries. After that it binds the audio service, installs the crash handler and
 * pre-initialises analytics with the packaging channel. Full SDK setup runs only when the stored
 * isFirstOpen flag is false.
 */
package com.calmetra.book.app

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.net.Uri
import android.os.IBinder
import android.widget.ImageView
import androidx.multidex.MultiDex
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.GsonBuilder
import com.lzy.ninegrid.NineGridView
import com.meituan.android.walle.WalleChannelReader
import com.tencent.bugly.beta.Beta
import com.tencent.tinker.entry.DefaultApplicationLike
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.calmetra.book.R
import com.calmetra.book.model.bean.user.UserBasicBean
import com.calmetra.book.model.bean.user.UserVipBean
import com.calmetra.book.service.AudioPlayService
import com.calmetra.book.util.ContextHolder
import com.calmetra.book.util.CrashHandler
import com.calmetra.book.util.SharedPreUtils
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.common.ImageLoader
import java.io.File

class App(application: Application, tinkerFlags: Int, tinkerLoadVerifyFlag: Boolean, applicationStartElapsedTime: Long, applicationStartMillisTime: Long, tinkerResultIntent: Intent) : DefaultApplicationLike(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent) {

    override fun onCreate() {
        super.onCreate()

        // These helpers are set up first because initMemoryData reads preferences through the
        // no-argument SharedPreUtils.getInstance().
        ContextHolder.init(application)
        SharedPreUtils.getInstance(application)
        initMemoryData()

        // The picker passes local file paths, so each path is turned into a file Uri before Glide
        // loads it.
        ISNav.getInstance().init(object : ImageLoader {
            override fun displayImage(context: Context, path: String, imageView: ImageView) {
                Glide.with(context).load(Uri.fromFile(File(path))).into(imageView)
            }
        })

        // 设置 ImageLoader
        NineGridView.setImageLoader(GlideImageLoader())

        // BIND_AUTO_CREATE starts AudioPlayService if it is not already running and keeps it alive
        // for as long as this binding lasts.
        val intent = Intent(application, AudioPlayService::class.java)
        application.bindService(intent, object : ServiceConnection {
            override fun onServiceDisconnected(name: ComponentName?) {

            }

            override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            }

        }, Context.BIND_AUTO_CREATE)

        val crashHandler = CrashHandler()
        // Uncaught exceptions on any thread without its own handler now reach CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)

        val channel = WalleChannelReader.getChannel(application)
        // When the APK carries no Walle channel, getChannel returns null and analytics reports the
        // channel as "dev".
        val channelName = channel ?: "dev"

        UMConfigure.preInit(application, "YOUR_UMENG_APP_KEY", channelName)
        // 是否已经同意了用户协议
        if (!SharedPreUtils.getInstance().getValue("isFirstOpen", true)) {
            initSdk(application)
        }
        UMConfigure.setLogEnabled(true)

    }

    /**
     * Missing token or guid entries become empty strings. A user bean is parsed and stored only
     * when its JSON is non-empty, so an absent entry leaves that RuntimePool field as it was.
     */
    private fun initMemoryData() {
        // 从本地存储初始化
        RuntimePool.getInstance().appContext = application
        RuntimePool.getInstance().accessToken = SharedPreUtils.getInstance().getValue("accessToken", "")
        RuntimePool.getInstance().studentGuid = SharedPreUtils.getInstance().getValue("studentGuid", "")
        var userBasicInfoJson = SharedPreUtils.getInstance().getValue("userBasicInfo", "")
        if (userBasicInfoJson.isNotEmpty()) {
            val userBasicBean = GsonBuilder().create()
                    .fromJson(userBasicInfoJson, UserBasicBean::class.java)
            RuntimePool.getInstance().userBasicInfo = userBasicBean
        }
        // The same variable is reused here to hold the VIP JSON.
        userBasicInfoJson = SharedPreUtils.getInstance().getValue("userVipInfo", "")
        if (userBasicInfoJson.isNotEmpty()) {
            val userVipBean = GsonBuilder().create()
                    .fromJson(userBasicInfoJson, UserVipBean::class.java)
            RuntimePool.getInstance().userVipInfo = userVipBean
        }
    }


    /**
     * This runs before onCreate. MultiDex must be installed before classes from secondary dex
     * files load.
     */
    override fun onBaseContextAttached(base: Context) {
        super.onBaseContextAttached(base)
        MultiDex.install(base)
        Beta.installTinker(this)
    }

    /**
     * Callers register through this method because this class wraps the Application rather than
     * being one.
     */
    fun registerActivityLifecycleCallback(callbacks: Application.ActivityLifecycleCallbacks) {
        application.registerActivityLifecycleCallbacks(callbacks)
    }

    override fun onTerminate() {
        super.onTerminate()
        Beta.unInit()
    }

    companion object {
        /**
         * Runs once when the class is initialised, before any App instance exists, so the share
         * platform settings are in place before onCreate.
         */
        init {
            //微信 appid appsecret
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
            PlatformConfig.setWXFileProvider("com.calmetra.book.provider")
        }
    }

    /**
     * Shows the placeholder both while loading and on error, and caches both the source and the
     * decoded images on disk. A null context or imageView throws at the !! operators.
     */
    private class GlideImageLoader : NineGridView.ImageLoader {
        override fun onDisplayImage(context: Context?, imageView: ImageView?, url: String?) {
            val options: RequestOptions = RequestOptions()
                    .placeholder(R.mipmap.pic_place_holder)
                    .error(R.mipmap.pic_place_holder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            Glide.with(context!!).load(url).apply(options).into(imageView!!)
        }

        override fun getCacheImage(url: String?): Bitmap? {
            return null
        }
    }

}
