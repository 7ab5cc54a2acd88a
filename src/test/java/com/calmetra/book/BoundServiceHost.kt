package com.calmetra.book

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextImpl

/**
 * Part of the host, not of the app: Robolectric answers bindService with a null binder and creates
 * no service. As on a phone, this creates the app's own bound service (BIND_AUTO_CREATE) on the
 * main thread and hands its binder to the connection. Registered for every test and the start in
 * robolectric.properties.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
class BoundServiceHost : ShadowContextImpl() {
    @Implementation
    override fun bindService(intent: Intent, conn: ServiceConnection, flags: Int): Boolean {
        val component = intent.component
        if (component == null || flags and Context.BIND_AUTO_CREATE == 0 ||
                component.packageName != RuntimeEnvironment.getApplication().packageName) {
            return super.bindService(intent, conn, flags)
        }
        Handler(Looper.getMainLooper()).post {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(component.className) as Class<Service>
            val service = Robolectric.buildService(cls, intent).create().get()
            conn.onServiceConnected(component, service.onBind(intent))
        }
        return true
    }
}
