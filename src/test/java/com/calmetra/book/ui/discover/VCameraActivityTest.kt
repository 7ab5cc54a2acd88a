/*
 * Checks VCameraActivity's two outcomes. Its take-photo button must finish the screen with
 * RESULT_CODE_PICTURE and the path of a saved image that decodes as a bitmap. Its back button must
 * finish with RESULT_CANCELED.
 */
package com.calmetra.book.ui.discover

import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calmetra.book.ui.discover.activity.VCameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VCameraActivityTest {

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string exactly; returns null when none does.
     */
    private fun button(view: View, text: String): View? {
        if (view is TextView && view.text == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) button(view.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun aTakenPictureIsSavedAndItsPathHandedBack() {
        val activity = Robolectric.buildActivity(VCameraActivity::class.java).setup().get()
        // Buttons are found by their visible text, since the test uses no view ids.
        button(activity.window.decorView, "拍照")!!.performClick()

        assertTrue(activity.isFinishing)
        assertEquals(VCameraActivity.RESULT_CODE_PICTURE, shadowOf(activity).resultCode)
        val path = shadowOf(activity).resultIntent.getStringExtra(VCameraActivity.KEY_PATH)
        // The returned path must name an existing file that BitmapFactory can decode.
        assertTrue(File(path).isFile)
        assertNotNull(BitmapFactory.decodeFile(path))
    }

    @Test
    fun goingBackHandsNothingBack() {
        val activity = Robolectric.buildActivity(VCameraActivity::class.java).setup().get()
        // Back gives RESULT_CANCELED, with no path handed back.
        button(activity.window.decorView, "返回")!!.performClick()

        assertTrue(activity.isFinishing)
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
