/*
 * Shows a web page in a WebView and turns calls from the page's JavaScript bridge into native
 * screens, network requests and top bar changes. Bridge callbacks that need the top bar or the
 * network post a numbered message to the handler field, which runs them on the main thread. The
 * other callbacks start activities directly or store values. The page URL is built from the
 * student id in RuntimePool and from the city kept in SharedPreUtils. It is rebuilt in onResume
 * when a callback has set needRefresh, and a signup URL replaces it when a LoginSuccessEvent
 * arrives. The EventBus registration made in initEventAndData is undone in onDestroy.
 */
package com.calmetra.book.ui.common.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Message
import android.util.Base64
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.star.tool.util.ImageUtils
import com.star.tool.util.StatusBarUtil
import com.star.tool.util.StringUtils
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.GetNewCourseDetail
import com.calmetra.book.model.bean.GetStudentCertificatePicture
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.common.LoginSuccessEvent
import com.calmetra.book.model.bean.common.ShareImageBean
import com.calmetra.book.model.bean.course.CourseDetailBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.CourseApi
import com.calmetra.book.ui.LoginActivity
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.ui.course.activity.ReadChallengeListActivity
import com.calmetra.book.ui.mine.activity.UserEditActivity
import com.calmetra.book.util.JsRedReadInteraction
import com.calmetra.book.util.ShareUtils
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.LoadingDialog
import com.calmetra.book.widget.PhotoDetailDialog
import com.calmetra.book.widget.TopBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RedReadActivity : SimpleActivity() {
    private var mStudentId: String? = null
    /**
     * These are filled by goCertification and read later by handler case 1, so they always hold
     * the values from the most recent certificate request.
     */
    private var mCourseId: String? = null
    private var mStudentName: String? = null
    private var mCourseName: String? = null
    private lateinit var mLoadingDialog: LoadingDialog
    /**
     * This is the city id and name that go into every page URL. They are read from preferences at
     * start and replaced whenever the page calls setCity.
     */
    private var regionId: String? = null
    private var regionName: String? = null

    override fun getLayout(): Int = R.layout.activity_red_read

    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        //开启状态栏文字颜色灰白切换
        val decorView = window.decorView
        // Assigning this flag alone replaces any other systemUiVisibility flags and makes the
        // status bar icons dark, so they stay visible on the white bar set above.
        val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
    }

    override fun initEventAndData() {
        // Registering here lets onEvent receive login events for the whole life of the screen; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        regionId = SharedPreUtils.getInstance()
            .getValue("locationCityId", "")
        regionName = SharedPreUtils.getInstance()
            .getValue("locationCityName", "")
        // This must be created before any handler message runs, because the observers in handler
        // cases 0 and 1 pass it to SimpleBaseObserver.
        mLoadingDialog = LoadingDialog(this)
        findViewById<TopBar>(R.id.top_bar).
        setOnLeftAndRightClickListener(object : TopBar.OnLeftAndRightClickListener {
            override fun onRightButtonClick(v: View?) {

            }

            override fun onLeftButtonClick(v: View?) {
                val url = findViewById<WebView>(R.id.web_view).url;
                // Only the start page contains "redread?", so only it closes the screen. A URL
                // such as redread_signup?... does not match, because "_" follows "redread", so it
                // steps back in WebView history instead.
                if(url.contains("redread?")) {
                    finish();
                }else {
                    findViewById<WebView>(R.id.web_view).goBack()
                }
            }
        })
        val webSettings = findViewById<WebView>(R.id.web_view).settings;
        // This blocks http resources from loading into the https page.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW;
        webSettings.javaScriptEnabled = true
        val url: String
        val studentGuid = RuntimePool.getInstance().studentGuid
        // When there is no student id, PK_StudentGuid is left empty. For example, with city id 12
        // and name X the URL becomes
        // ...redread?PK_StudentGuid=&PK_CityGuid=12&CityName=X&Platform=android.
        url = if (studentGuid.isNullOrBlank()) {
            "https://student.bookapp.example/redread?PK_StudentGuid=&PK_CityGuid=" + regionId + "&CityName="+regionName+"&Platform=android"
        } else {
            "https://student.bookapp.example/redread?PK_StudentGuid=" + RuntimePool.getInstance().studentGuid + "&PK_CityGuid=" + regionId + "&CityName="+regionName+"&Platform=android"
        }
        findViewById<WebView>(R.id.web_view).loadUrl(url)
        // The bridge is exposed to page script under the name "control". Its methods are called on
        // a WebView background thread, which is why top bar and network work goes through handler.
        findViewById<WebView>(R.id.web_view)
            .addJavascriptInterface(
                JsRedReadInteraction(
                    this,
                    object : JsRedReadInteraction.H5CallBack {
                        override fun closeRanking() {
                            val message = Message()
                            // Message 3 makes the handler show the top bar again.
                            message.what = 3
                            handler.sendMessage(message)
                        }

                        override fun gotoCompleteInfo() {
                            startActivity(Intent(this@RedReadActivity, UserEditActivity::class.java))
                            // This makes onResume reload the page once the user comes back from
                            // editing.
                            needRefresh = true;
                        }

                        override fun goCertification(courseId: String?, studentId: String?, courseName:String?,
                                                     studentName:String?) {
                            // The values are stored first and the message is sent after, so
                            // handler case 1 reads this call's values.
                            mCourseId = courseId
                            mStudentId = studentId
                            mCourseName=courseName
                            mStudentName=studentName
                            val message = Message()
                            message.what = 1
                            handler.sendMessage(message)
                        }

                        override fun goReadingChallenge(courseId: String?) {
                            val message = Message()
                            message.what = 0
                            // The course id travels in msg.obj and case 0 casts it with as String,
                            // so the page must send a non-null id.
                            message.obj = courseId
                            handler.sendMessage(message)
                        }

                        override fun goRanking() {
                            val message = Message()
                            message.what = 2
                            handler.sendMessage(message)
                        }

                        override fun goCourseDetail(courseId: String?) {
                            // Without an access token the user is sent to login instead, and
                            // needRefresh stays unchanged.
                            if (StringUtils.isEmpty(RuntimePool.getInstance().accessToken)) {
                                startActivity(Intent(this@RedReadActivity, LoginActivity::class.java))
                                return
                            } else {
                                val intent = Intent(this@RedReadActivity, CourseDetailActivity::class.java)
                                intent.putExtra("keyCourseID", courseId)
                                startActivity(intent)
                                needRefresh = true
                            }
                        }

                        override fun setCity(cityId: String?, cityName: String?) {
                            // Saving to preferences makes the next launch start with this city.
                            // Updating the fields makes later URL rebuilds use it, but the current
                            // page is not reloaded here.
                            SharedPreUtils.getInstance().saveValue("locationCityId", cityId)
                            SharedPreUtils.getInstance().saveValue("locationCityName", cityName)
                            regionId = cityId
                            regionName = cityName
                        }

                        override fun goLogin() {
                            startActivity(Intent(this@RedReadActivity, LoginActivity::class.java))
                        }

                    }
                ),
                "control"
            )
    }
    /**
     * Callbacks that open another screen set this to true; onResume then reloads the page once and
     * clears it.
     */
    var needRefresh = false
    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            val url: String
            val studentGuid = RuntimePool.getInstance().studentGuid
            url = if (studentGuid.isNullOrBlank()) {
                "https://student.bookapp.example/redread?PK_StudentGuid=&PK_CityGuid=" + regionId + "&CityName="+regionName+"&Platform=android"
            } else {
                "https://student.bookapp.example/redread?PK_StudentGuid=" + RuntimePool.getInstance().studentGuid + "&PK_CityGuid=" + regionId + "&CityName="+regionName+"&Platform=android"
            }
            findViewById<WebView>(R.id.web_view).loadUrl(url)
        }
        // This is cleared on every resume, so a single return to the screen triggers at most one
        // reload.
        needRefresh = false
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which the WebView requires. The page
     * switches to the signup URL with IsAdd=1 and the now-present student id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(loginSuccessEvent: LoginSuccessEvent) {
        val url: String
        url = "https://student.bookapp.example/redread_signup?PK_StudentGuid=" + RuntimePool.getInstance().studentGuid+ "&PK_CityGuid=" + regionId+ "&CityName="+regionName+"&Platform=android&IsAdd=1"
        findViewById<WebView>(R.id.web_view).loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * This holds the last decoded certificate image, so the share click can reach it after the
     * observer has returned.
     */
    var mBitmap: Bitmap? = null
    // 0: open reading challenge, 1: show certificate picture, 2: hide top bar, 3: show top bar
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    // Fetches the course detail for this course and student, then opens the
                    // challenge list with the response body as the "keyCourse" extra.
                    RetrofitClient.getService(CourseApi::class.java)
                        .getNewCourseDetail(
                            GetNewCourseDetail(
                                msg.obj as String,
                                RuntimePool.getInstance().studentGuid
                            )
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object :
                            SimpleBaseObserver<ObjectResp<CourseDetailBean>>(this@RedReadActivity, 1, mLoadingDialog) {
                            override fun onSuccess(t: ObjectResp<CourseDetailBean>) {
                                val intent =
                                    Intent(this@RedReadActivity, ReadChallengeListActivity::class.java)
                                intent.putExtra("keyCourse", t.body)
                                startActivity(intent)
                                needRefresh = true
                            }
                        })
                }
                1 -> {
                    // The !! operators require both the stored course id and the runtime student
                    // id to be non-null, otherwise this throws before any request is made.
                    RetrofitClient.getService(CommonApi::class.java)
                        .getStudentCertificatePicture(
                            GetStudentCertificatePicture(mCourseId!!,
                                RuntimePool.getInstance().studentGuid!!,
                                mStudentName,
                                mCourseName
                            )
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object :
                            SimpleBaseObserver<ObjectResp<ShareImageBean>?>(this@RedReadActivity, 1, mLoadingDialog) {
                            public override fun onSuccess(t: ObjectResp<ShareImageBean>?) {
                                // The response carries the image as a Base64 string, which is
                                // decoded to bytes and then to a bitmap.
                                val base64 = t?.body?.images;
                                val bytes = Base64.decode(base64, Base64.DEFAULT);
                                val bitmap = ImageUtils.bytes2Bitmap(bytes);
                                mBitmap = bitmap
                                val shareDialog = PhotoDetailDialog(this@RedReadActivity)
                                shareDialog
                                    .setOnShareClickListener(object :
                                        PhotoDetailDialog.OnShareClickListener {
                                        // The dialog is dismissed before the stored bitmap is
                                        // handed to the share utility.
                                        override fun onShareClick() {
                                            shareDialog.dismiss()
                                            ShareUtils.getInstance(this@RedReadActivity)
                                                .shareImage(mBitmap)
                                        }
                                    })
                                shareDialog.show()
                                shareDialog.setImage(mBitmap)
                            }
                        })
                }
                2 -> {
                    // Message 2 comes from goRanking and hides the top bar; message 3 restores it.
                    findViewById<TopBar>(R.id.top_bar).visibility = View.GONE
                }
                3 -> {
                    findViewById<TopBar>(R.id.top_bar).visibility = View.VISIBLE
                }
            }
        }
    }
}
