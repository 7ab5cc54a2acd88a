/*
 * Screen for writing a reply to a discover post, with photo or video attachments only for type
 * "3". The post id, type and title come from the launching intent, and the type sets the minimum
 * answer length and the character cap. Attachments reach selectedPhotos or layout_video through
 * onActivityResult, from the picker launched by selectPhoto or from VCameraActivity launched by
 * ChooseRecordAction. Publishing hands the text and media to the presenter, which reports back
 * through showLoadingText, replySuccess, replyFail or stateMain.
 */
package com.calmetra.book.ui.discover.activity

import android.content.Intent
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.star.tool.util.KeyboardUtils
import com.star.tool.util.ToastUtils
import com.calmetra.book.R
import com.calmetra.book.base.BaseActivity
import com.calmetra.book.base.contract.discover.DiscoverReplyContract
import com.calmetra.book.model.bean.common.AddDiscoverCommentEvent
import com.calmetra.book.model.bean.common.UpdateDiscoverCommentEvent
import com.calmetra.book.presenter.discover.DiscoverReplyPresenter
import com.calmetra.book.ui.common.activity.SimplePlayerActivity
import com.calmetra.book.ui.common.adapter.MultiImageModifyAdapter
import com.calmetra.book.widget.ChoosePicturePopDialog
import com.calmetra.book.widget.LoadingDialog
import com.calmetra.book.widget.SimpleTextWatcher
import com.calmetra.book.widget.VideoSelectView
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISListConfig
import kotlinx.android.synthetic.main.activity_discover_reply.*
import org.greenrobot.eventbus.EventBus

class DiscoverReplyActivity : BaseActivity<DiscoverReplyContract.Presenter>(), DiscoverReplyContract.View {

    /**
     * Request code for the gallery picker; onActivityResult only handles it when the result is
     * RESULT_OK with data.
     */
    private val REQUEST_CODE_SELECT_PIC = 1
    /**
     * Internal so ChooseRecordAction can launch the camera with it; camera results are told apart
     * by their result code, not by RESULT_OK.
     */
    internal val REQUEST_CODE_CAMERA = 2

    private var mLoadingDialog: LoadingDialog? = null
    private lateinit var discoverType: String
    private lateinit var mChoosePicturePopDialog: ChoosePicturePopDialog
    private lateinit var discoverId: String

    private lateinit var multiImageModifyAdapter: MultiImageModifyAdapter
    /**
     * Only shown in the counter text unless the type is "3", where it becomes 500 and is also
     * enforced by a length filter.
     */
    private var maxLength = 300

    /**
     * Internal so ChooseRecordAction can read its size; the adapter is given this same list, so
     * in-place adds followed by notifyDataSetChanged keep the grid in step.
     */
    internal lateinit var selectedPhotos: ArrayList<String>

    override fun getLayout(): Int {
        return R.layout.activity_discover_reply
    }

    override fun initPresenter() {
        mPresenter = DiscoverReplyPresenter()
    }

    override fun initEventAndData() {
        // All three extras are read into non-null properties, so a launching intent must supply
        // them or initialisation fails.
        discoverId = intent.getStringExtra("keyDiscoverId")
        discoverType = intent.getStringExtra("keyDiscoverType")
        tv_desc.text = intent.getStringExtra("keyDiscoverTitle")
        // Only type "3" keeps the media area visible.
        if (discoverType != "3") {
            rl_media.visibility = View.GONE
        }
        mLoadingDialog = LoadingDialog(this)
        mChoosePicturePopDialog = ChoosePicturePopDialog(this)
        mChoosePicturePopDialog.setListener(ItemChooseListener(this))

        // Stays disabled until the text watcher reports content.
        tv_publish.isEnabled = false
        tv_publish.setOnClickListener {
            // The minimum is checked on trimmed text, 10 chars for type "3" and 5 otherwise; e.g.
            // "  abcd  " trims to 4 and is rejected for both.
            if (discoverType == "3") {
                if (et_comment.text.trim().length < 10) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0)
                    ToastUtils.showShort("回答最少10个字")
                    return@setOnClickListener
                }
            } else {
                if (et_comment.text.trim().length < 5) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0)
                    ToastUtils.showShort("回答最少5个字")
                    return@setOnClickListener
                }
            }

            KeyboardUtils.hideSoftInput(et_comment)
            // Sends the untrimmed text plus both the photo list and the current video URL,
            // whichever one is shown.
            mPresenter.reply(
                discoverId,
                et_comment.text.toString(),
                selectedPhotos,
                layout_video.getVideoUrl()
            )
        }

        // Set before the watcher is added; the watcher reads maxLength on each change, so the
        // counter shows the raised cap.
        if (discoverType == "3") {
            maxLength = 500
            et_comment.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            tv_num.text = "0/$maxLength"
        }

        et_comment.addTextChangedListener(object : SimpleTextWatcher(et_comment) {
            override fun onEmpty() {
                tv_num.text = "0/$maxLength"
                tv_publish.isEnabled = false
            }

            override fun onContent() {
                tv_publish.isEnabled = true

                // Counts untrimmed characters, e.g. 12 typed chars show "12/500" for type "3".
                tv_num.text = "${et_comment.text.length}/$maxLength"
            }
        })

        // Must be created before the adapter, which keeps this list; the publish listener only
        // reads it when clicked.
        selectedPhotos = ArrayList()
        multiImageModifyAdapter = MultiImageModifyAdapter(this, selectedPhotos)
        multiImageModifyAdapter.setCallBack(object : MultiImageModifyAdapter.CallBack {
            override fun onAddClick() {
                mChoosePicturePopDialog.show()
            }
        })
        rv_photo.layoutManager = GridLayoutManager(this, 3)
        rv_photo.adapter = multiImageModifyAdapter

        layout_video.setCallBack(object : VideoSelectView.CallBack {
            // Removing the video brings back the photo grid.
            override fun onDelete() {
                layout_video.visibility = View.GONE
                rv_photo.visibility = View.VISIBLE
            }

            override fun onPlay(videoUrl: String) {
                val intent = Intent(this@DiscoverReplyActivity, SimplePlayerActivity::class.java)
                intent.putExtra("keyVideoUrl", videoUrl)
                startActivity(intent)
            }
        })

        showInputTips(et_comment)
    }

    override fun showLoadingText(loadingText: String) {
        loading_flow_view.show()
        loading_flow_view.setText(loadingText)
    }

    /**
     * Posts an add event for the post and an update event with the submitted text and the media
     * the presenter returned, reading et_comment before finish closes the screen.
     */
    override fun replySuccess(commentId: String, mediaTypeID: String, mediaSources: List<String>) {
        loading_flow_view.dismiss()
        Toast.makeText(this@DiscoverReplyActivity, "发布成功", Toast.LENGTH_SHORT).show()
        EventBus.getDefault().post(AddDiscoverCommentEvent(discoverId, discoverType))
        EventBus.getDefault().post(
            UpdateDiscoverCommentEvent(
                commentId,
                et_comment.text.toString(),
                mediaTypeID,
                mediaSources
            )
        )
        finish()
    }

    /**
     * Keeps the screen and the typed text so the user can publish again.
     */
    override fun replyFail() {
        loading_flow_view.dismiss()
        Toast.makeText(this@DiscoverReplyActivity, "发布失败，请再次尝试", Toast.LENGTH_SHORT).show()
    }

    override fun stateMain() {
        loading_flow_view.dismiss()
    }

    /**
     * Video is offered only while no photo is selected, and maxNum tops photos up to three, e.g.
     * one selected allows two more.
     */
    internal fun selectPhoto() {
        val config = ISListConfig.Builder()
            // 是否多选
            .multiSelect(true)
            // 未选图片时允许选择视频
            .includeVideo(selectedPhotos.size <= 0)
            // 是否记住上次选中记录
            .rememberSelected(false)
            // 不显示拍照
            .needCamera(false)
            .titleBgColor(getColor(R.color.white))
            .maxNum(3 - selectedPhotos.size)
            .titleColor(getColor(R.color.text_grey_41414D))
            .btnTextColor(getColor(R.color.text_grey_41414D))
            .backResId(R.mipmap.ic_back_black)
            .build()

        ISNav.getInstance().toListActivity(mContext, config, REQUEST_CODE_SELECT_PIC)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 图片选择结果回调
        if (requestCode == REQUEST_CODE_SELECT_PIC && resultCode == RESULT_OK && data != null) {
            // A video result switches to the video view and leaves selectedPhotos unchanged;
            // otherwise the picked image paths are appended to the existing list.
            val video = data.getStringExtra("result_video")
            if (video.isNullOrEmpty().not()) {
                layout_video.visibility = View.VISIBLE
                layout_video.setVideoUrl(video)
                rv_photo.visibility = View.GONE
            } else {
                layout_video.visibility = View.GONE
                rv_photo.visibility = View.VISIBLE

                val pathList = data.getStringArrayListExtra("result_images")
                selectedPhotos.addAll(pathList)
                multiImageModifyAdapter.notifyDataSetChanged()
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            // 录视频回调
            if (resultCode == VCameraActivity.RESULT_CODE_VIDEO) {
                // A recorded video replaces the photo grid in the view.
                val videoUrl = data!!.getStringExtra(VCameraActivity.KEY_PATH)
                layout_video.visibility = View.VISIBLE
                layout_video.setVideoUrl(videoUrl)
                rv_photo.visibility = View.GONE
                // 拍照回调
            } else if (resultCode == VCameraActivity.RESULT_CODE_PICTURE) {
                // A camera photo is appended to the same list as picked images.
                val path = data!!.getStringExtra(VCameraActivity.KEY_PATH);
                layout_video.visibility = View.GONE
                rv_photo.visibility = View.VISIBLE

                selectedPhotos.add(path)
                multiImageModifyAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 打开软键盘
     */
    private fun showInputTips(etText: EditText) {
        // Focus is requested at once, while the keyboard is shown 200 ms later through postDelayed
        // on the view.
        etText.isFocusable = true
        etText.isFocusableInTouchMode = true
        etText.requestFocus()
        etText.postDelayed({
            KeyboardUtils.showSoftInput(etText)
        }, 200)
    }

}
