/*
 * Links the avatar upload to the profile save. On success the first remote URL replaces the avatar
 * and the save request runs; on failure only the loading dialog closes.
 */
package com.calmetra.book.ui.mine.activity

import com.calmetra.book.util.AliOssUploader

class AvatarUploadListener(private val listener: SaveClickListener) : AliOssUploader.OnUploadListener {

    override fun onProgress(progressPercent: Int, progressItem: Int) {
    }

    override fun onSuccess(remoteUrls: List<String>?) {
        listener.activity.avatar = remoteUrls?.get(0)
        listener.activity.requestApi()
    }

    override fun onFailure(msg: String?) {
        listener.activity.mLoadingDialog.dismiss()
    }

}
