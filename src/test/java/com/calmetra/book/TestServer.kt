package com.calmetra.book

import backend.BackendServer
import backend.Store
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.model.bean.PhoneLogin
import com.calmetra.book.model.bean.SendCode
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.util.ContextHolder
import org.robolectric.RuntimeEnvironment
import java.net.URI

/**
 * Test helper: the backend stand-in (stubs/server), started once in-process on 127.0.0.1 at the
 * port of the app setting api_base_url. A test calls start() (or reset() for the seed state).
 */
object TestServer {
    private var server: BackendServer? = null
    private var stopper: Runnable? = null

    /** Starts the server unless it runs; also gives the app its context (App does that in the app). */
    fun start(): BackendServer {
        val app = RuntimeEnvironment.getApplication()
        ContextHolder.init(app)
        // Each Robolectric sandbox has its own class loader and so its own TestServer; the JVM-wide
        // system properties tell which one's server holds the port now. Another one's is stopped.
        val running = server
        if (running != null && System.getProperties()["backend.stop"] === stopper) return running
        (System.getProperties()["backend.stop"] as? Runnable)?.run()
        val started = BackendServer.start(URI(app.getString(R.string.api_base_url)).port)
        val stop = Runnable { started.stop() }
        System.getProperties()["backend.stop"] = stop
        stopper = stop
        server = started
        return started
    }

    fun store(): Store = start().store()

    /** Back to the seed data: every write of earlier tests forgotten. */
    fun reset() = store().reset()

    /** The code the server's SMS gateway last sent to the phone. */
    fun smsCode(phone: String): String? = store().lastSmsCode(phone)

    /** Logs the phone in by SMS code through the app's API, keeping the tokens as login does; the student's GUID. */
    fun login(phone: String): String {
        start()
        RetrofitClient.getService(CommonApi::class.java).sendCode(SendCode(phone)).blockingFirst()
        val token = RetrofitClient.getService(UserApi::class.java).phoneLogin(PhoneLogin(phone, smsCode(phone)!!)).blockingFirst().body
        RuntimePool.getInstance().accessToken = token.accessToken
        RuntimePool.getInstance().refreshToken = token.refreshToken
        RuntimePool.getInstance().studentGuid = token.studentGuid
        return token.studentGuid
    }

    /** Marks the order paid, as the payment provider's notice would (the server has no such endpoint). */
    fun markOrderPaid(orderGuid: String) {
        synchronized(store()) {
            val order = store().find("orders", "PK_OrderGuid", orderGuid) ?: error("no order $orderGuid")
            order.addProperty("PaymentStatusID", 1)
            order.addProperty("OrderStatusID", 2)
            order.addProperty("PayTime", java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
        }
    }
}
