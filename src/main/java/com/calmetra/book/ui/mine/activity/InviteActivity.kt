/*
 * Shows a swipeable set of invite images loaded from the server and lets the user share the
 * current one to WeChat or WeChat Moments through a preview overlay, or save it to the gallery
 * with a long press. initEventAndData wires the listeners, then requests images for the current
 * student. Each Base64 string becomes a Bitmap in mBitmaps and an ImageView in mViews, in the same
 * order, so the pager's currentItem indexes both lists. Every share or save calls shareSuccess,
 * which reports at most once per activity instance. Saving writes a JPEG to cache, inserts it into
 * MediaStore and broadcasts a media scan.
 */
package com.calmetra.book.ui.mine.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.star.tool.util.ImageUtils
import com.star.tool.util.SizeUtils
import com.star.tool.util.StringUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.bean.SHARE_MEDIA
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.app.generateBpParam
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.GetSharePicture
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.StudentModifyTag
import com.calmetra.book.model.bean.common.ShareImagesBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.common.adapter.ViewPagerAdapter
import com.calmetra.book.util.ShareUtils
import com.calmetra.book.widget.AlphaAndScalePageTransformer
import com.calmetra.book.widget.LoadingDialog
import com.calmetra.book.widget.TopBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_invite.*

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList

/**
 * 邀请分享图片
 */
class InviteActivity : SimpleActivity() {
    /**
     * Listeners are attached before the request starts, so they read mBitmaps, which stays null
     * until a non-empty response arrives.
     */
    override fun initEventAndData() {
        mLoadingDialog= LoadingDialog(this)
        top_bar.setOnLeftAndRightClickListener(object: TopBar.OnLeftAndRightClickListener {
            override fun onLeftButtonClick(v: View?) {
                finish()
            }

            override fun onRightButtonClick(v: View?) {
                val intent = Intent(this@InviteActivity, InviteRecordActivity::class.java)
                startActivity(intent)
            }
        })

        // The first argument asks the pager to draw its pages in reverse order while the
        // transformer is applied.
        vp_photo.setPageTransformer(true, AlphaAndScalePageTransformer())

        // Does nothing before images load; otherwise it opens the overlay showing the bitmap of
        // the page in view.
        btn_share.setOnClickListener {
            if (mBitmaps != null){
                frame_two.visibility = View.VISIBLE
                iv_photo.setImageBitmap(mBitmaps!![vp_photo.currentItem])
            }

        }

        iv_close.setOnClickListener {
            frame_two.visibility = View.GONE
        }

        // shareSuccess runs right after the share call starts, without waiting for its outcome.
        ll_wechat.setOnClickListener {
            ShareUtils.getInstance(this).shareImage(mBitmaps!![vp_photo.currentItem], SHARE_MEDIA.WEIXIN)
            frame_two.visibility = View.GONE
            shareSuccess(false)
        }

        ll_circle.setOnClickListener {
            ShareUtils.getInstance(this).shareImage(mBitmaps!![vp_photo.currentItem], SHARE_MEDIA.WEIXIN_CIRCLE)
            frame_two.visibility = View.GONE
            shareSuccess(false)
        }
        // Returning false leaves the long press unconsumed.
        iv_photo.setOnLongClickListener {
            saveImage(mBitmaps!![vp_photo.currentItem])
            Toast.makeText(this, "图片已保存至相册", Toast.LENGTH_SHORT).show()
            shareSuccess(true)
            false
        }

        val service = RetrofitClient.getService(CommonApi::class.java)
        // The `!!` throws if studentGuid is null.
        service.getSharePicture(GetSharePicture(RuntimePool.instance.studentGuid!!))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :SimpleBaseObserver<ObjectResp<ShareImagesBean>>(this,1,mLoadingDialog){
                override fun onSuccess(t: ObjectResp<ShareImagesBean>?) {
                    val images = t?.body?.images
                    // A null or empty list leaves mBitmaps null and the pager without an adapter,
                    // so the share button stays inert.
                    if (images != null && images.isNotEmpty()) {
                        mBitmaps = ArrayList()
                        mViews = ArrayList()
                        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)
                        // Page i shows mBitmaps[i], which keeps the currentItem lookups in the
                        // listeners correct.
                        images.forEach { it ->
                            val bitmap = ImageUtils.bytes2Bitmap(Base64.decode(it, Base64.DEFAULT))
                            mBitmaps!!.add(bitmap)
                            val imageView = ImageView(this@InviteActivity)
                            imageView.layoutParams = params
                            imageView.scaleType = ImageView.ScaleType.FIT_XY
                            Glide.with(mContext as Activity)
                                .load(bitmap)
                                .into(imageView)
                            // Reads the bitmap by currentItem rather than capturing it, which
                            // resolves to this page while it is the visible one.
                            imageView.setOnLongClickListener {
                                saveImage(mBitmaps!![vp_photo.currentItem])
                                Toast.makeText(this@InviteActivity, "图片已保存至相册", Toast.LENGTH_SHORT).show()
                                shareSuccess(true)
                                false
                            }
                            mViews.add(imageView)
                        }
                        mAdapter = ViewPagerAdapter(mViews)
                        vp_photo.setAdapter(mAdapter)
                        vp_photo.pageMargin = SizeUtils.dp2px(20f)
                        // With a limit of 2, up to two pages on each side stay attached; for three
                        // images, all three stay in memory.
                        vp_photo.offscreenPageLimit = 2
                    }

                }

            })

    }

    lateinit var mViews: ArrayList<View>
    lateinit var mAdapter: ViewPagerAdapter
    private var isSuccess: Boolean = false
    private lateinit var mLoadingDialog: LoadingDialog
    /**
     * Null until images load; afterwards it is indexed by the pager position.
     */
    var mBitmaps: MutableList<Bitmap>? = null

    override fun getLayout(): Int = R.layout.activity_invite

    /**
     * The first back press closes the overlay and stops there; later presses fall through to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && frame_two.visibility == View.VISIBLE) {
            frame_two.visibility = View.GONE
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The isSuccess guard makes only the first call count: saving and then sharing reports only
     * "savePhoto".
     */
    fun shareSuccess(isSavePhoto:Boolean) {
        if (isSuccess) {
            return
        }
        isSuccess = true
        val map = generateBpParam()
        if (isSavePhoto){
            map["share_type"] = "savePhoto"
        }else{
            map["share_type"] = "shareButton"
        }
        MobclickAgent.onEventObject(this@InviteActivity, "invite_share", map)
        val service = RetrofitClient.getService(UserApi::class.java)
        // The response body is ignored; onSuccess is empty.
        service.studentModifyTag(StudentModifyTag(RuntimePool.instance.studentGuid!!))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: SimpleBaseObserver<BaseRespBean>(
                this@InviteActivity,
                1) {
                override fun onSuccess(t: BaseRespBean?) {

                }

            })
    }

    fun saveImage(bitmap: Bitmap) {
        // The file is named by the current millisecond count, as "<millis>.jpg", inside the cache
        // directory.
        val file = bitmapToFile(
            bitmap,
            getParentFile(this).absolutePath + "/" + System.currentTimeMillis() + ".jpg"
        )
        // Stops if the JPEG could not be written, because bitmapToFile returns the File even on
        // failure.
        if (!file.exists()) return
        // insertImage copies the file into MediaStore and returns a content URI string, or null on
        // failure, which the next check catches.
        val url = MediaStore.Images.Media.insertImage(contentResolver, file.absolutePath,
            file.name, null)
        if (StringUtils.isEmpty(url)) return
        val contentUri = Uri.parse(url)
        // The content URI is turned into a filesystem path, because the scan broadcast takes a
        // file URI.
        val realPath = getRealPathFromURI(contentUri, this)
        val imageContentUri = Uri.fromFile(File(realPath))
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageContentUri)
        this@InviteActivity.sendBroadcast(mediaScanIntent)

    }

    private fun getParentFile(context: Context): File {
        // Uses external cache when available and falls back to internal cache.
        return context.externalCacheDir ?: context.cacheDir
    }

    private fun bitmapToFile(bitmap: Bitmap, filepath: String): File {

        val file = File(filepath)
        try {
            // `use` closes the stream even if compress throws; quality 100 keeps the highest JPEG
            // quality.
            BufferedOutputStream(FileOutputStream(file)).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
        } catch (e: IOException) {
            // The exception is only printed, so callers must check the file themselves.
            e.printStackTrace()
        }

        return file
    }

    /**
     * Returns the DATA column of the first row of the query result for the given URI.
     */
    private fun getRealPathFromURI(contentUri: Uri, context: Context): String  {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(contentUri, proj, null, null, null)
        val column_index = cursor!!.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
        cursor.moveToFirst()
        val result = cursor.getString(column_index)
        cursor.close()
        return result
    }

}
