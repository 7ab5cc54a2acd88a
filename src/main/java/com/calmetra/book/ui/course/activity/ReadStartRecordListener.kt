/*
 * Starts a reading evaluation on tap once recording and storage permissions are granted. The
 * activity's parameters are set first, then its evaluator scores mReadStoryContent and reports to
 * mEvaluatorListener; a denial goes to PermissionDeniedAction.
 */
package com.calmetra.book.ui.course.activity

import android.view.View
import com.calmetra.book.util.PermissionDeniedAction
import com.yanzhenjie.permission.AndPermission

/**
 * 开始朗读：有了录音和存储权限后设置评测参数，用页面的评测器评测这段朗读文本。
 */
class ReadStartRecordListener(private val activity: ReadChallengeActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        AndPermission.with(activity)
            .permission(
                "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
            .onGranted {
                // setParams runs before startEvaluating so the evaluation uses the current
                // settings.
                activity.setParams()
                activity.mIse.startEvaluating(activity.mReadStoryContent, null, activity.mEvaluatorListener)
            }
            .onDenied(PermissionDeniedAction(activity))
            .start()
    }
}
