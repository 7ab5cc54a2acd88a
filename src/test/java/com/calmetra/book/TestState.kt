package com.calmetra.book

import com.calmetra.book.app.RuntimePool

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
            if (java.lang.reflect.Modifier.isStatic(f.modifiers)) continue
            f.isAccessible = true
            f.set(pool, f.get(fresh))
        }
    }
}
