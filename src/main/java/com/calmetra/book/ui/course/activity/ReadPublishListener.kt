/*
 * Handles the publish tap. It shows the loading dialog, then uploads the recorded audio file
 * through the OSS uploader with itself as the result listener. On success, back on the main
 * thread, the first returned URL becomes the activity's remote path and requestApi submits it. On
 * failure the dialog closes and a retry toast appears.
 */
package com.calmetra.book.ui.course.activity

import android.view.View
import android.widget.Toast
import com.calmetra.book.util.AliOssUploader

/**
 * 发布朗读：先把录音上传，得到地址后再提交成绩；上传的回调在子线程，回到主线程再动界面。
 */
class ReadPublishListener(private val activity: ReadChallengeActivity) : View.OnClickListener,
    AliOssUploader.OnUploadListener {

    override fun onClick(v: View?) {
        activity.mLoadingDialog.show()
        AliOssUploader.getInstance(activity)
            .setOnUploadListener(this)
            .uploadItem(activity.mAudioPath, "audio")
    }

    override fun onProgress(progressPercent: Int, progressItem: Int) {
    }

    override fun onSuccess(remoteUrls: List<String>?) {
        activity.runOnUiThread {
            // One file was uploaded, so only the first URL is taken; a null list leaves the remote
            // path null.
            activity.mRemotePath = remoteUrls?.get(0)
            activity.requestApi()
        }
    }

    override fun onFailure(msg: String?) {
        activity.runOnUiThread {
            activity.mLoadingDialog.dismiss()
            Toast.makeText(activity, "发布失败，请再次尝试", Toast.LENGTH_SHORT).show()
        }
    }
}
