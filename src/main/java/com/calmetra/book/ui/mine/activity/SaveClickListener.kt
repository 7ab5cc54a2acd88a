/*
 * Checks the profile form on save, then either submits it directly or uploads the local avatar
 * first and lets the upload listener submit.
 */
package com.calmetra.book.ui.mine.activity

import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.star.tool.util.StringUtils
import com.calmetra.book.R
import com.calmetra.book.util.AliOssUploader

class SaveClickListener(val activity: UserEditActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
            // The checks run in order, and only the first failing one shows a toast; nothing is
            // sent in that case.
            if (activity.avatar.isNullOrEmpty()) {
                Toast.makeText(activity, "请上传头像", Toast.LENGTH_SHORT).show()
            } else if (activity.findViewById<EditText>(R.id.et_username).text.length < 2) {
                Toast.makeText(activity, "昵称最少2个字", Toast.LENGTH_SHORT).show()
            } else if (StringUtils.charSetLength(activity.findViewById<EditText>(R.id.et_username).text.toString()) > 16) {
                Toast.makeText(activity, "昵称不得超过8个汉字或16个字母", Toast.LENGTH_SHORT).show()
            } else if (activity.avatar.isNullOrEmpty() || activity.avatar!!.contains("http", true)) {
                // Avatar is already a remote URL, no upload needed
                activity.requestApi()
            } else {
                // The dialog opened here is dismissed by AvatarUploadListener on failure; on
                // success that listener calls requestApi.
                activity.mLoadingDialog.show()
                AliOssUploader.getInstance(activity)
                    .setOnUploadListener(AvatarUploadListener(this))
                    .uploadItem(activity.avatar, "img")
            }
    }

}
