/*
 * Runs when the requested permission is granted and opens VCameraActivity for a result under the
 * owner activity's camera request code, asking for picture-only capture once any photo is already
 * selected and for picture or video otherwise.
 */
package com.calmetra.book.ui.discover.activity

import android.content.Intent
import com.yanzhenjie.permission.Action

internal class ChooseRecordAction(private val owner: ItemChooseListener) : Action<List<String>> {
    override fun onAction(permission: List<String>) {
        val intent = Intent(owner.activity, VCameraActivity::class.java)
        intent.putExtra(
            VCameraActivity.KEY_CAMERA_TYPE,
            if (owner.activity.selectedPhotos.size > 0) {
                VCameraActivity.TYPE_ONLY_PICTURE
            } else {
                VCameraActivity.TYPE_PICTURE_VIDEO
            }
        )
        owner.activity.startActivityForResult(intent, owner.activity.REQUEST_CODE_CAMERA)
    }
}
