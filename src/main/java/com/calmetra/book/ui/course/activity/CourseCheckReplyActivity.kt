/*
 * Collects a written answer, plus pictures or a video, for a course check question and submits it
 * through the presenter. Startup reads the course id from the intent, shows a loading dialog and
 * asks the presenter for the course detail. showCourseDetail stores the bean that the publish
 * handler later reads, and stateMain closes the loading views. Pictures and videos come back
 * through onActivityResult from the gallery picker or the camera screen, which switches between
 * the photo grid and the video view. After a successful reply, an update event and, if the caller
 * passed one, a plan state change are posted on EventBus before the activity finishes.
 */
package com.calmetra.book.ui.course.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.star.tool.util.KeyboardUtils
import com.star.tool.util.ToastUtils
import com.calmetra.book.R
import com.calmetra.book.base.BaseActivity
import com.calmetra.book.base.contract.course.CourseCheckReplyContract
import com.calmetra.book.model.bean.common.PlanItemStateChange
import com.calmetra.book.model.bean.common.UpdateCourseCommentEvent
import com.calmetra.book.model.bean.course.CourseDetailBean
import com.calmetra.book.presenter.course.CourseCheckReplyPresenter
import com.calmetra.book.ui.common.activity.SimplePlayerActivity
import com.calmetra.book.ui.common.adapter.MultiImageModifyAdapter
import com.calmetra.book.ui.discover.activity.VCameraActivity
import com.calmetra.book.widget.ChoosePicturePopDialog
import com.calmetra.book.widget.LoadingDialog
import com.calmetra.book.widget.SimpleTextWatcher
import com.calmetra.book.widget.VideoSelectView
import com.yuyh.library.imgsel.ISNav
import com.yuyh.library.imgsel.config.ISListConfig

import kotlinx.android.synthetic.main.activity_course_check_reply.*

import org.greenrobot.eventbus.EventBus

class CourseCheckReplyActivity : BaseActivity<CourseCheckReplyContract.Presenter>(), CourseCheckReplyContract.View {
    /**
     * Used only as the denominator of the character counter label; nothing in this activity limits
     * input to this length.
     */
    private var maxLength = 300

    private lateinit var mCourseId: String
    /**
     * Assigned only in showCourseDetail, so it must be set before the publish click reads
     * recordCourseGuid and questionId from it.
     */
    private lateinit var mCourseBean: CourseDetailBean

    private lateinit var mChoosePicturePopDialog : ChoosePicturePopDialog

    /**
     * The adapter is given this same list instance, so every add or clear here must be followed by
     * notifyDataSetChanged to keep the grid in step.
     */
    lateinit var  selectedPhotos:ArrayList<String>
    private lateinit var multiImageModifyAdapter : MultiImageModifyAdapter
    /**
     * Request codes 1 and 2 let onActivityResult tell gallery picker results from camera results.
     */
    private val REQUEST_CODE_SELECT_PIC =1

    val REQUEST_CODE_CAMERA=2
    private lateinit var mLoadingDialog: LoadingDialog

    override fun initPresenter() {
        mPresenter = CourseCheckReplyPresenter()
    }

    override fun getLayout(): Int {
        return R.layout.activity_course_check_reply
    }

    override fun initEventAndData() {
        mCourseId = intent.getStringExtra("keyCourseID")
        var recordCourseMediaId = ""
        // The media id is optional; when the extra is missing or empty, an empty string is sent
        // with the reply.
        if(!intent.getStringExtra("keyVideoId").isNullOrEmpty()){
            recordCourseMediaId = intent.getStringExtra("keyVideoId")
        }
        mLoadingDialog = LoadingDialog(this)
        // Stays visible until stateMain dismisses it.
        mLoadingDialog.show()
        mPresenter.getCourseDetail(mCourseId)

        mChoosePicturePopDialog = ChoosePicturePopDialog(this)
        mChoosePicturePopDialog.setListener(object : ChoosePicturePopDialog.OnItemChooseListener {
            override fun onTakePhoto() {
                startActivityForResult(Intent(this@CourseCheckReplyActivity, VCameraActivity::class.java), REQUEST_CODE_CAMERA)
            }

            override fun onChoosePhoto() {
                selectPhoto()
            }
        })

        // Starts disabled; the text watcher below enables it once the field has content.
        tv_publish.isEnabled = false
        tv_publish.setOnClickListener {
            val commentContent = et_comment.text

            // Length is checked after trimming, so 12 typed characters including 4 spaces count as
            // 8 and are rejected even though the button is enabled.
            if(commentContent.trim().length < 10){
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("回答最少10个字")
                return@setOnClickListener
            }

            // At least one picture or a video is required; a null video URL counts as no video.
            if(selectedPhotos.isEmpty() && layout_video.getVideoUrl() == null){
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("请上传视频或图片")
                return@setOnClickListener
            }

            KeyboardUtils.hideSoftInput(et_comment)
            // Passes the live photo list and the video URL. The video view and photo grid are
            // toggled so that normally only one kind of media is in use.
            mPresenter.reply(mCourseBean.recordCourseGuid,
                    recordCourseMediaId,
                    mCourseBean.questionId,
                    et_comment.text.toString(),
                    selectedPhotos,
                    layout_video.getVideoUrl())
        }

        // Keeps the counter and button in sync with the field, for example 27 characters show as
        // 27/300 and enable publishing.
        et_comment.addTextChangedListener(object : SimpleTextWatcher(et_comment){
            override fun onEmpty() {
                tv_num.text = "0/$maxLength"
                tv_publish.isEnabled = false
            }

            override fun onContent() {
                tv_publish.isEnabled = true
                tv_num.text = "${et_comment.text.length}/$maxLength"
            }
        })
        selectedPhotos = ArrayList()
        multiImageModifyAdapter = MultiImageModifyAdapter(this, selectedPhotos)
        multiImageModifyAdapter.setCallBack(object : MultiImageModifyAdapter.CallBack{
            override fun onAddClick() {
                mChoosePicturePopDialog.show()
            }
        })
        // Three-column grid, matching the picker's maximum of three pictures.
        rv_photo.layoutManager = GridLayoutManager(this, 3)
        rv_photo.adapter = multiImageModifyAdapter

        layout_video.setCallBack(object : VideoSelectView.CallBack {
            // Removing the video brings the photo grid back so pictures can be chosen again.
            override fun onDelete() {
                layout_video.visibility = View.GONE
                rv_photo.visibility = View.VISIBLE
            }

            override fun onPlay(videoUrl: String) {
                val intent = Intent(this@CourseCheckReplyActivity, SimplePlayerActivity::class.java)
                intent.putExtra("keyVideoUrl", videoUrl)
                this@CourseCheckReplyActivity.startActivity(intent)
            }
        })
        showInputTips(et_comment)

    }

    override fun showCourseDetail(courseDetail: CourseDetailBean) {
        mCourseBean = courseDetail
        //处理即学计划的问题（审核问题外层传进来）
        val planQuestion = intent.getStringExtra("keyPlanVideoCheckContent")
        if (planQuestion.isNullOrEmpty()) {
            tv_desc.text = mCourseBean.clockQuestion
        }else{
            tv_desc.text = planQuestion
        }
    }

    override fun showLoadingText(loadingText: String) {
        loading_flow_view.show()
        loading_flow_view.setText(loadingText)
    }

    override fun replySuccess(commentId: String, mediaTypeID: String, mediaSources: List<String>) {
        loading_flow_view.dismiss()
        Toast.makeText(this, "发布成功",Toast.LENGTH_SHORT).show()
        // The event carries the text read from the field at success time, with the media type and
        // sources returned for the reply.
        EventBus.getDefault().post(UpdateCourseCommentEvent(commentId, et_comment.text.toString(), mediaTypeID, mediaSources))
        //即学计划需要内部处理
        if (intent.getSerializableExtra("keyPlanStatusChange") != null) {
            val model = intent.getSerializableExtra("keyPlanStatusChange") as PlanItemStateChange
            EventBus.getDefault().post(model)
        }
        finish()
    }

    override fun replyFail() {
        loading_flow_view.dismiss()
        Toast.makeText(this, "发布失败，请再次尝试",Toast.LENGTH_SHORT).show()
    }

    /**
     * Closes both the inline loading view and the startup dialog.
     */
    override fun stateMain() {
        loading_flow_view.dismiss()
        mLoadingDialog.dismiss()
    }

    //选择照片
    internal fun selectPhoto() {
        // Videos are offered only while no picture is selected. The limit shrinks with the
        // selection, so with one picture already chosen the picker allows two more.
        val includeVideo = selectedPhotos.size <= 0
        val config = ISListConfig.Builder()
                // 是否多选
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(false)
                .titleBgColor(getColor(R.color.white))
                // 是否显示拍照
                .needCamera(false)
                .includeVideo(includeVideo)
                // 最大选择图片数量
                .maxNum(3 - selectedPhotos.size)
                .titleColor(getColor(R.color.text_grey_41414D))
                .btnTextColor(getColor(R.color.text_grey_41414D))
                .backResId(R.mipmap.ic_back_black)
                .build()
        // 跳转到图片选择器
        ISNav.getInstance().toListActivity(mContext, config, REQUEST_CODE_SELECT_PIC)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A returned video path takes priority. Otherwise the chosen images are appended to the
        // existing selection rather than replacing it.
        if (requestCode == REQUEST_CODE_SELECT_PIC && resultCode == Activity.RESULT_OK && data != null) {
            val videoUrl = data?.getStringExtra("result_video")
            if(!videoUrl.isNullOrEmpty()){
                layout_video.visibility = View.VISIBLE
                layout_video.setVideoUrl(videoUrl)
                rv_photo.visibility = View.GONE
            }else{
                layout_video.visibility = View.GONE
                rv_photo.visibility = View.VISIBLE
                // Appends to the list the adapter already holds, so the grid shows the new images
                // after the notify call.
                selectedPhotos.addAll(data.getStringArrayListExtra("result_images"))
                multiImageModifyAdapter.notifyDataSetChanged()
            }
        }else if(requestCode == REQUEST_CODE_CAMERA){
            // A recorded video replaces the media. The photo list is cleared so the publish check
            // and the reply rely on the video alone.
            if(resultCode == VCameraActivity.RESULT_CODE_VIDEO){
                val videoUrl = data!!.getStringExtra(VCameraActivity.KEY_PATH)
                layout_video.visibility = View.VISIBLE
                layout_video.setVideoUrl(videoUrl)
                rv_photo.visibility = View.GONE
                selectedPhotos.clear()
                multiImageModifyAdapter.notifyDataSetChanged()
            }else if(resultCode == VCameraActivity.RESULT_CODE_PICTURE){
                val picUrl = data!!.getStringExtra(VCameraActivity.KEY_PATH)
                layout_video.visibility = View.GONE
                rv_photo.visibility = View.VISIBLE
                selectedPhotos.add(picUrl)
                multiImageModifyAdapter.notifyDataSetChanged()
            }
        }
    }

    //////////////////软键盘升起/////////////////
    private fun showInputTips(et_text: EditText) { //使光标重新出现，并弹出软键盘
        et_text.isFocusable = true
        et_text.isFocusableInTouchMode = true
        et_text.requestFocus()
        // Focus is requested at once, but the keyboard is requested 200 ms later through the
        // runnable.
        et_text.postDelayed(InputTipsRunnable(et_text), 200)
    }

    private class InputTipsRunnable(var et_text: EditText) : Runnable {
        override fun run() {
            // If the input service cannot be obtained, the runnable reposts itself every 200 ms
            // until a manager is available.
            val inputManager = et_text.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (inputManager != null) {
                inputManager.showSoftInput(et_text, 0)
            } else {
                val temp = this
                et_text.postDelayed(temp, 200)
            }
        }

    }
    //////////////////软键盘升起/////////////////

}
