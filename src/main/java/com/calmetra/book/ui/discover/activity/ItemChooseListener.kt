/*
 * Answers the photo-source dialog for the reply screen. Taking a photo first asks for camera,
 * audio and storage permissions and, once they are granted, hands off to ChooseRecordAction.
 * Choosing a photo calls the activity's selectPhoto directly.
 */
package com.calmetra.book.ui.discover.activity

import com.calmetra.book.util.PermissionDeniedAction
import com.calmetra.book.widget.ChoosePicturePopDialog
import com.yanzhenjie.permission.AndPermission

/**
 * Photo-source choice of the reply screen: the camera (after its permissions) or the picker.
 */
internal class ItemChooseListener(val activity: DiscoverReplyActivity) : ChoosePicturePopDialog.OnItemChooseListener {
    /**
     * ChooseRecordAction receives this listener, which exposes the activity as a property; a
     * denial goes to PermissionDeniedAction.
     */
    override fun onTakePhoto() {
        AndPermission.with(activity)
            .permission(
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
            .onGranted(ChooseRecordAction(this))
            .onDenied(PermissionDeniedAction(activity))
            .start()
    }

    override fun onChoosePhoto() {
        activity.selectPhoto()
    }
}
