/*
 * A full-screen, portrait-only capture screen that hosts a JCameraView and hands its outcome back
 * to the caller through setResult followed by finish. initEventAndData reads the camera type from
 * the launching intent to choose between photo-only and photo-plus-video buttons, then sets the
 * video folder and quality and wires the error, capture and button listeners. A saved photo path
 * or a recorded video URL goes back under KEY_PATH, and the result code tells the two apart. A
 * camera error ends with code 103, and the left button closes the screen without setting any
 * result.
 */
package com.calmetra.book.ui.discover.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Environment
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import com.cjt2325.cameralibrary.JCameraView
import com.cjt2325.cameralibrary.listener.ClickListener
import com.cjt2325.cameralibrary.listener.ErrorListener
import com.cjt2325.cameralibrary.listener.JCameraListener
import com.cjt2325.cameralibrary.util.FileUtil
import com.calmetra.book.R
import com.calmetra.book.base.SimpleActivity
import kotlinx.android.synthetic.main.activity_camera.*
import java.io.File

class VCameraActivity : SimpleActivity() {

    /**
     * Keys and codes shared with callers: KEY_CAMERA_TYPE selects the mode on the way in, and the
     * RESULT_CODE_PICTURE or RESULT_CODE_VIDEO code plus KEY_PATH describe what comes back out.
     */
    companion object {
        val RESULT_CODE_RECORD_SUCCESS = 257
        val RESULT_CODE_RECORD_FAILED = 258
        val RESULT_CODE_PICTURE = 1058
        val RESULT_CODE_VIDEO = 1059
        val KEY_CAMERA_TYPE = "camera_type"
        val TYPE_ONLY_PICTURE = 1
        val TYPE_PICTURE_VIDEO = 2

        val KEY_PATH = "path"
        val KEY_ARCHIVE_URL = "archiveUrl"
        val KEY_FIRSTFRAME_URL = "firstFrame"
        val KEY_LOCAL_PATH = "local_path"
    }

    /**
     * Adds the fullscreen window flag and a fixed portrait orientation on top of whatever the base
     * class configures.
     */
    override fun configTheme() {
        super.configTheme()
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }


    override fun getLayout(): Int {
        return R.layout.activity_camera
    }

    override fun initEventAndData() {
        // A missing extra falls back to photo-only, and any value other than TYPE_ONLY_PICTURE
        // (for example 2, or an unknown 7) enables both capture and recording.
        val type = intent.getIntExtra(KEY_CAMERA_TYPE, TYPE_ONLY_PICTURE)
        if (type == TYPE_ONLY_PICTURE) {
            camera_view.setFeatures(JCameraView.BUTTON_STATE_ONLY_CAPTURE)
            camera_view.setTip("")
        } else {
            camera_view.setFeatures(JCameraView.BUTTON_STATE_BOTH)
        }
        // Recorded videos are written to a JCamera folder directly under the external storage
        // root.
        camera_view.setSaveVideoPath(Environment.getExternalStorageDirectory().path + File.separator + "JCamera")
        camera_view.setMediaQuality(1600000)
        camera_view.setErrorLisenter(object : ErrorListener {
            // The caller receives result code 103 with an intent that has no extras, so it must
            // handle that code separately from the picture and video codes.
            override fun onError() {
                //错误监听
                Log.i("CJT", "camera error")
                val intent = Intent()
                setResult(103, intent)
                finish()
            }

            // Only a toast is shown here, and the screen stays open.
            override fun AudioPermissionError() {
                Toast.makeText(this@VCameraActivity, "给点录音权限可以?", Toast.LENGTH_SHORT).show()
            }
        })

        camera_view.setJCameraLisenter(object : JCameraListener {
            // The bitmap is written under the JCamera name by the library's FileUtil, and the path
            // that call returns is what the caller receives.
            override fun captureSuccess(bitmap: Bitmap) {
                //获取图片bitmap
                val path = FileUtil.saveBitmap("JCamera", bitmap)
                val intent = Intent()
                intent.putExtra(KEY_PATH, path)
                setResult(RESULT_CODE_PICTURE, intent)
                finish()
            }

            // The first-frame bitmap is dropped and only the video URL is returned, using the same
            // KEY_PATH as photos, so callers must branch on RESULT_CODE_VIDEO.
            override fun recordSuccess(url: String, firstFrame: Bitmap) {

                val intent = Intent()
                intent.putExtra(KEY_PATH, url)
                setResult(RESULT_CODE_VIDEO, intent)
                finish()
            }
        })
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
        camera_view.setLeftClickListener(object : ClickListener {
            override fun onClick() {
                finish()
            }
        })

        camera_view.setRightClickListener(object : ClickListener {
            override fun onClick() {
                Toast.makeText(this@VCameraActivity, "Right", Toast.LENGTH_SHORT).show()
            }
        })

    }

}
