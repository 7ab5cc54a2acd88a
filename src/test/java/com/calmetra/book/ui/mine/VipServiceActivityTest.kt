/*
 * Exercises the VIP purchase flow: loading the product, ordering, picking Alipay or WeChat Pay in
 * the pay-type dialog, and then the pay result screen. orderAndPay waits until the price has
 * loaded before it orders. The WeChat tests wait on WXPayEntryActivity's static activity field,
 * which setUp clears, and answer the payment by calling onResp on a real entry activity. Orders
 * are read back from the server store and filtered by the logged-in student.
 */
package com.calmetra.book.ui.mine

import android.content.Intent
import android.widget.TextView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.loginWithInfo
import com.calmetra.book.model.bean.CreateOrder
import com.calmetra.book.model.bean.CreateOrderProduct
import com.calmetra.book.model.bean.GetProductInfo
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.common.activity.MainActivity
import com.calmetra.book.ui.mine.activity.PayResultActivity
import com.calmetra.book.ui.mine.activity.VipServiceActivity
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.PayTypeSelectDialog
import com.calmetra.book.wxapi.WXPayEntryActivity
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class VipServiceActivityTest {
    /**
     * Set by setUp's login. The renewal test replaces it with a member's guid so that orders()
     * follows that student instead.
     */
    private lateinit var guid: String

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
        guid = TestServer.login("13912340002")
        // The WeChat tests treat this static becoming non-null as the sign that payment was
        // started. Clearing it keeps a value left by an earlier test from satisfying that wait.
        WXPayEntryActivity.activity = null
    }

    /**
     * Only this student's rows are taken, so single() below checks that exactly one order was
     * created by this student.
     */
    private fun orders(): List<JsonObject> = TestServer.store().rows("orders").filter { it.get("FK_StudentGuid").asString == guid }

    /** Opens the screen, orders, and picks the pay type in the dialog that comes up. */
    private fun orderAndPay(payType: Int): VipServiceActivity {
        val activity = Robolectric.buildActivity(VipServiceActivity::class.java).setup().get()
        // price is a private field, read by reflection. The order button is tapped only once both
        // the shown price and this field are set.
        val price = VipServiceActivity::class.java.getDeclaredField("price").apply { isAccessible = true }
        TestState.waitUntil { activity.findViewById<TextView>(R.id.tv_price).text.isNotEmpty() && price.get(activity) != null }
        activity.findViewById<TextView>(R.id.tv_btn).performClick()
        // The dialog opens after the tap is handled, so the test waits until it is a showing
        // PayTypeSelectDialog before clicking inside it.
        TestState.waitUntil { ShadowDialog.getLatestDialog() is PayTypeSelectDialog && ShadowDialog.getLatestDialog().isShowing }
        val dialog = ShadowDialog.getLatestDialog()
        // payType is the view id of the pay row, R.id.ll_ali or R.id.ll_wechat, and clicking it
        // selects that way of paying.
        dialog.findViewById<android.view.View>(payType).performClick()
        dialog.findViewById<TextView>(R.id.tv_confirm).performClick()
        return activity
    }

    @Test
    fun anAlipayPaymentThatFailsLeavesTheOrderUnpaid() {
        val activity = orderAndPay(R.id.ll_ali)
        // the Alipay stand-in answers "4000" (failed) from its pay thread
        val end = System.currentTimeMillis() + 1500
        // A failed payment changes nothing on screen, so there is no condition to wait on. A fixed
        // 1.5 s of wall-clock time is given instead.
        TestState.waitUntil { System.currentTimeMillis() > end }

        val order = orders().single()
        // PaymentStatusID 0 marks the single order as still unpaid.
        assertEquals(0, order.get("PaymentStatusID").asInt)
        assertFalse(activity.isFinishing)
        // No result screen is started after the failure, and the VIP screen stays open.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aWeChatPaymentReportedPaidOpensThePayResultOfTheOrder() {
        val activity = orderAndPay(R.id.ll_wechat)
        TestState.waitUntil { WXPayEntryActivity.activity != null }

        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get()
        // errCode 0 is the WeChat SDK's success code. The entry activity passes it on to the
        // waiting VIP screen.
        entry.onResp(PayResp().apply { errCode = 0 })

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(PayResultActivity::class.java.name, next.component!!.className)
        // The result screen is handed the guid of the order just created, under keyOrderId.
        assertEquals(orders().single().get("PK_OrderGuid").asString, next.getStringExtra("keyOrderId"))
        assertEquals(true, activity.isFinishing)
        // Both the VIP screen and the entry activity close once the success is handled.
        assertEquals(true, entry.isFinishing)
    }

    @Test
    fun aMembersPaidRenewalAddsTheYearToTheDaysLeft() {
        // loginWithInfo logs in a member who already has days left, and guid is switched to that
        // student.
        guid = TestServer.loginWithInfo("13900000000")
        orderAndPay(R.id.ll_wechat)
        TestState.waitUntil { WXPayEntryActivity.activity != null }
        // The order is marked paid directly on the server; no payment callback is sent.
        TestServer.markOrderPaid(orders().single().get("PK_OrderGuid").asString)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The days left are shown on the mine page of the main screen, which is opened fresh so it
        // reloads the profile.
        main.findViewById<android.view.View>(R.id.main_mine_page).performClick()
        // 200 days were left, the year adds 365
        TestState.waitUntil { main.findViewById<TextView>(R.id.tv_vip_end)?.text.toString() == "剩余有效期：565天" }
    }

    @Test
    fun thePayResultShowsThePaidOrder() {
        val user = RetrofitClient.getService(UserApi::class.java)
        // The product guid is fixed; its price and name are compared on the result screen below.
        val product = user.getProductInfo(GetProductInfo("0480AFD0-924C-4602-B2CA-1C8BF66B04AC")).blockingFirst().body
        // The order holds one unit of the product at its listed price. The call returns the new
        // order's guid.
        val orderGuid = user.createOrder(CreateOrder(guid, listOf(CreateOrderProduct(product.productGuid, 1, product.Price)))).blockingFirst().body
        TestServer.markOrderPaid(orderGuid)

        val intent = Intent(RuntimeEnvironment.getApplication(), PayResultActivity::class.java).putExtra("keyOrderId", orderGuid)
        val activity = Robolectric.buildActivity(PayResultActivity::class.java, intent).setup().get()
        // The order number is filled in once the order has loaded, and that is used as the signal
        // that the screen is ready.
        TestState.waitUntil { activity.findViewById<TextView>(R.id.tv_order_no).text.isNotEmpty() }

        val order = orders().single()
        assertEquals(order.get("OrderNo").asString, activity.findViewById<TextView>(R.id.tv_order_no).text.toString())
        // The price is shown with 元 appended. For example, a price of 98 would read 98元.
        assertEquals("${product.Price}元", activity.findViewById<TextView>(R.id.tv_pay_price).text.toString())
        assertEquals(product.productName, activity.findViewById<TextView>(R.id.tv_product_info).text.toString())
    }
}
