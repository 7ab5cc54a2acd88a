/*
 * Shows a student's submitted homework photos for one lesson, together with the teacher's
 * correction. The lesson arrives as a serialized LessonBean under "KeyLesson". initEventAndData
 * sends two independent requests keyed by the current user id and the lesson id. Each runs on the
 * IO scheduler and is delivered on the main thread, so either one may finish first. The photo URLs
 * fill a NineGridView, and the correction fills the avatar, name, HTML comment and an optional
 * audio player. isCorrect records that a correction arrived, and both back paths report RESULT_OK
 * to the caller only in that case.
 */
package com.calmetra.book.ui.common.activity

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.lzy.ninegrid.NineGridView
import com.calmetra.book.R
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetStudentCorrectResult
import com.calmetra.book.model.bean.GetStudentHomework
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.common.CorrectBean
import com.calmetra.book.model.bean.course.LessonBean
import com.calmetra.book.widget.RecordPlayerView
import com.calmetra.book.widget.TopBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.lzy.ninegrid.ImageInfo
import com.lzy.ninegrid.preview.NineGridViewClickAdapter
import com.appbase.core.rx.BaseObserver
import com.appbase.core.http.client.RetrofitClient
import com.appbase.core.http.client.api.ApiService
import com.appbase.core.config.AppConfig
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.toolkit.android.util.StatusBarUtils

class TeachCorrectActivity : SimpleActivity() {
    /**
     * Circle-crops both avatar images in the correction section.
     */
    private val imageOptions = RequestOptions().transform(CircleCrop())

    /**
     * Set only in the correction onSuccess and read when leaving. It stays false if that request
     * fails or the user leaves before it returns, so no OK result is sent.
     */
    private var isCorrect = false
    override fun getLayout(): Int {
        return R.layout.activity_teach_correct
    }

    /**
     * Uses a white status bar with the light-status-bar flag so its icons draw dark and stay
     * visible. Assigning systemUiVisibility replaces any flags set earlier.
     */
    override fun configStatusBar() {
        StatusBarUtils.setStatusBarColor(this, this.resources.getColor(R.color.white), 0)
        val window = this@TeachCorrectActivity.window
        val decorView = window.decorView
        //设置状态栏黑色字体
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initEventAndData() {
        val lessonInfo = intent.getSerializableExtra("KeyLesson") as LessonBean
        findViewById<TopBar>(R.id.top_bar).apply {
            setOnLeftAndRightClickListener(object : TopBar.OnBarClickListener {
                override fun onLeftClick(view: View?) {
                    // Same leave logic as the back key in onKeyUp: report OK only when a
                    // correction has loaded, then finish.
                    if (isCorrect) {
                        this@TeachCorrectActivity.setResult(Activity.RESULT_OK)
                    }
                    this@TeachCorrectActivity.finish()
                }

                override fun onRightClick(view: View?) {
                }
            })
        }
        // userId is asserted non-null here and again for the correction request, so a missing user
        // id throws before that request is sent.
        val photoService = RetrofitClient.create(ApiService::class.java)
        photoService.getStudentHomework(
            GetStudentHomework(
                AppConfig.userHolder.userId!!, lessonInfo.lessonId
            )
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArrayResp<String>>(this@TeachCorrectActivity, 1) {
                override fun onSuccess(response: ArrayResp<String>?) {
                    val imageList = arrayListOf<ImageInfo>()
                    // A null response or body throws on the non-null assertion. Otherwise each URL
                    // becomes one grid cell and serves as both the thumbnail and the large image.
                    response?.body!!.forEach {
                        val imageItem = ImageInfo()
                        imageItem.thumbnailUrl = it
                        imageItem.bigImageUrl = it
                        imageList.add(imageItem)
                    }
                    val adapter = NineGridViewClickAdapter(mActivity, imageList)
                    val rc = findViewById<NineGridView>(R.id.rv_photo)
                    rc.adapter = adapter
                }
            })

        val correctService = RetrofitClient.create(ApiService::class.java)
        correctService.getStudentCorrectResult(
            GetStudentCorrectResult(
                AppConfig.userHolder.userId!!, lessonInfo.lessonId
            )
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ObjectResp<CorrectBean>>(this@TeachCorrectActivity, 1) {
                override fun onSuccess(response: ObjectResp<CorrectBean>?) {
                    // The correction section is made visible only once a result arrives.
                    findViewById<RelativeLayout>(R.id.layout_part_two).visibility = View.VISIBLE

                    // The same avatar and nickname fill both header copies, "one" and "two".
                    Glide.with(this@TeachCorrectActivity).load(response?.body?.avatar).apply(imageOptions)
                        .placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).into(findViewById<ImageView>(R.id.iv_head_one))
                    Glide.with(this@TeachCorrectActivity).load(response?.body?.avatar).apply(imageOptions)
                        .placeholder(R.mipmap.pic_place_holder).error(R.mipmap.pic_place_holder).into(findViewById<ImageView>(R.id.iv_head_two))
                    findViewById<TextView>(R.id.tv_name_one).text = response?.body?.nickName
                    findViewById<TextView>(R.id.tv_name_two).text = response?.body?.nickName

                    findViewById<WebView>(R.id.web_comment).loadDataWithBaseURL(
                        null, response?.body?.correctContent, "text/html", "utf-8", null
                    )
                    // A transparent background color plus zero alpha on the background drawable
                    // let the layout behind the WebView show through.
                    findViewById<WebView>(R.id.web_comment).setBackgroundColor(0)
                    findViewById<WebView>(R.id.web_comment).background.alpha = 0
                    // A null or empty audio URL hides the audio row; otherwise the row is shown
                    // and the player receives the URL.
                    if (response?.body?.audioUrl.isNullOrEmpty()) {
                        findViewById<RelativeLayout>(R.id.layout_part_one).visibility = View.GONE
                    } else {
                        findViewById<RelativeLayout>(R.id.layout_part_one).visibility = View.VISIBLE
                        findViewById<RecordPlayerView>(R.id.pv_record).setAudioUri(response?.body?.audioUrl)
                    }
                    // Set last, after every view has been filled, so leaving reports OK only after
                    // a full successful bind.
                    isCorrect = true
                }

                override fun onError(response: ObjectResp<CorrectBean>?) {
                    // The error path only shows a short toast; isCorrect stays false.
                    Toast.makeText(this@TeachCorrectActivity, "老师尚未点评", Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun onDestroy() {
        // Releases the player before super.onDestroy, whether or not an audio URL was ever set.
        findViewById<RecordPlayerView>(R.id.pv_record).release()
        super.onDestroy()

    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Key code 4 is the back key, handled on release. This mirrors the top bar's left button
        // and returns true so the default back handling does not run as well.
        if (keyCode == 4) {
            if (isCorrect) {
                this@TeachCorrectActivity.setResult(Activity.RESULT_OK)
            }
            this@TeachCorrectActivity.finish()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }
}
