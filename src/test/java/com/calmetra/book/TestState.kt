package com.calmetra.book

import android.os.Looper
import com.calmetra.book.app.RuntimePool
import org.robolectric.Shadows.shadowOf

/**
 * Test helper: Robolectric keeps static state between tests, while the app's RuntimePool lives
 * as long as its process. This puts the singleton's fields back to a fresh instance's values, as a
 * new process would have them.
 */
object TestState {
    fun newProcess() {
        val ctor = RuntimePool::class.java.getDeclaredConstructor().apply { isAccessible = true }
        val fresh = ctor.newInstance()
        val pool = RuntimePool.getInstance()
        for (f in RuntimePool::class.java.declaredFields) {
            // the application context App.onCreate has just given it stays
            if (java.lang.reflect.Modifier.isStatic(f.modifiers) || f.name == "appContext") continue
            f.isAccessible = true
            f.set(pool, f.get(fresh))
        }
    }

    /**
     * Runs the main looper until the condition holds: server answers arrive from an I/O thread
     * and are delivered on the main looper.
     */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }
}
