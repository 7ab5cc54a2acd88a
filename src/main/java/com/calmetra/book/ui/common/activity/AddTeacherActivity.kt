/*
 * Shows a teacher's QR-code image and contact text taken from a shared resource list, and lets the
 * user copy that contact text to the clipboard. initEventAndData first uses the list cached in
 * RuntimePool; if none is cached, it fetches the list on an IO thread, stores the response body in
 * the pool and then calls buildDate on the main thread. buildDate fills the views and the wechat
 * field, which the copy button reads later.
 */
package com.calmetra.book.ui.common.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.ArrayResp
import com.calmetra.book.model.bean.GetResourceList
import com.calmetra.book.model.bean.common.ResourceBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.widget.GlideRoundTransform
import com.calmetra.book.widget.TopBar
import com.yuyh.library.imgsel.utils.StatusBarCompat

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddTeacherActivity:SimpleActivity() {

    override fun getLayout(): Int {
        return R.layout.activity_add_teacher
    }

    /**
     * Stays null until buildDate finds a matching resource, so a tap before that passes null to
     * the clipboard.
     */
    private var wechat: String? = null

    override fun initEventAndData() {
        val topBar = findViewById<TopBar>(R.id.top_bar)
        val layoutParams = topBar.layoutParams as LinearLayout.LayoutParams
        // Pushes the top bar down by the status bar height; the cast assumes the top bar's parent
        // is a LinearLayout.
        layoutParams.topMargin = StatusBarCompat.getStatusBarHeight(this)

        val resourceList = RuntimePool.instance.resourceList
        if (resourceList == null) {
            // The request is sent only when the pool holds no list, so later openings reuse the
            // cached list instead of fetching again.
            RetrofitClient.getService(CommonApi::class.java)
                .getResourceList(GetResourceList(""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleBaseObserver<ArrayResp<ResourceBean>>(this, 1) {
                    override fun onSuccess(t: ArrayResp<ResourceBean>?) {
                        // A null response or body leaves the pool null, so buildDate returns
                        // without filling the views and the next opening fetches again.
                        RuntimePool.instance.resourceList = t?.body
                        buildDate()
                    }
                })
        } else {
            buildDate()
        }

        val copyWechat = findViewById<TextView>(R.id.tv_copy_wechat)
        copyWechat.setOnClickListener {
            copy(this, wechat)
            Toast.makeText(this, "已复制至粘贴板", Toast.LENGTH_SHORT).show()
        }
        
    }

    /**
     * Puts msg on the system clipboard as plain text with no label.
     */
    fun copy(context: Context, msg: String?) {
        val cm: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText(null, msg))
    }
    

    /**
     * Reads the list from RuntimePool rather than a parameter, so it must run after the pool is
     * filled, either by the cache check or by the fetch callback.
     */
    fun buildDate() {
        val resourceList = RuntimePool.instance.resourceList
        if (resourceList == null) {
            return
        }
        // Only the first resource with the teacher id is shown
        for (item in resourceList) {
            // Kotlin equals on a nullable resourceId gives false for null, so such items are
            // skipped.
            if (item.resourceId.equals("173E8797-0FD6-4176-93F4-2627BEB4F180")) {
                // The placeholder also stands in when loading fails, and the image is drawn with a
                // round transform of 10.
                Glide.with(this).load(item.fileUrl)
                    .placeholder(R.mipmap.pic_place_holder)
                    .error(R.mipmap.pic_place_holder)
                    .apply(RequestOptions().transform(GlideRoundTransform(10))).into(findViewById<ImageView>(R.id.iv_qr_code))
                val teacherWechat = findViewById<TextView>(R.id.tv_teacher_wechat)
                teacherWechat.text = "老师微信："+item.content
                wechat = item.content
                break
            }
        }
    }
}
