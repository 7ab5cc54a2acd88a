package com.calmetra.book

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calmetra.book.widget.PrivacyPolicyDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * Not a test: starts the app as its user does and reports what is on screen. The backend stand-in
 * starts first; Robolectric has created the manifest's application (ProxyApp → App); the harness
 * launches the launcher activity, runs the main looper through the splash (agreeing to the privacy
 * dialog as a first-time user does) to the main screen, prints the texts shown and saves a
 * screenshot. Its name matches none of surefire's includes, so `mvn test` skips it. Run:
 *   mvn -q test -Dtest=AppStart [-Dapp.runMs=10000] [-Dapp.screenshot=target/screen.png] [-Dapp.qualifiers=w411dp-h891dp-xhdpi]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        TestServer.start()
        System.getProperty("app.qualifiers")?.let { RuntimeEnvironment.setQualifiers(it) }
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        val main = shadowOf(Looper.getMainLooper())

        var current = launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val end = SystemClock.uptimeMillis() + System.getProperty("app.runMs", "10000").toLong()
        while (SystemClock.uptimeMillis() < end) {
            main.idleFor(Duration.ofMillis(100))
            Thread.sleep(100)  // real time keeps step: server answers and java.util.Timer ticks come from other threads
            val dialog = ShadowDialog.getLatestDialog()
            if (dialog is PrivacyPolicyDialog && dialog.isShowing) {
                println("privacy dialog: agreed")
                dialog.findViewById<View>(R.id.tv_sure).performClick()
            }
            val next = shadowOf(app).nextStartedActivity ?: continue
            val prev = current
            prev.pause()
            current = launch(next)
            if (prev.get().isFinishing) prev.stop().destroy() else prev.stop()
        }
        main.idle()

        val activity = current.get()
        println("on screen: ${activity.javaClass.simpleName}")
        visibleTexts(activity.window.decorView).forEach { println("  text: $it") }
        val file = File(System.getProperty("app.screenshot", "target/screen.png"))
        val root = activity.window.decorView
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        file.absoluteFile.parentFile.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    private fun launch(intent: Intent): ActivityController<out Activity> {
        val cls = intent.component?.className
            ?: RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        println("start: $cls")
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(cls) as Class<Activity>, intent).setup()
    }

    private fun visibleTexts(v: View): List<String> {
        if (!v.isShown || !v.getGlobalVisibleRect(Rect())) return emptyList()
        val own = if (v is TextView && v.text.isNotBlank()) listOf(v.text.toString()) else emptyList()
        return own + if (v is ViewGroup) (0 until v.childCount).flatMap { visibleTexts(v.getChildAt(it)) } else emptyList()
    }
}
