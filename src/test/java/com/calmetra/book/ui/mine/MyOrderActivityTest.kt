/*
 * Creates one order for a logged-in user through the real UserApi calls, then checks that
 * MyOrderActivity lists it. The list must show the stored order number, the price and the
 * reformatted trade time. The detail link must open an OrderDetailDialog with the unpaid state and
 * the product line. Expected values come from the product fetched from the server and the order
 * row the server stored.
 */
package com.calmetra.book.ui.mine

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calmetra.book.R
import com.calmetra.book.TestServer
import com.calmetra.book.TestState
import com.calmetra.book.model.bean.CreateOrder
import com.calmetra.book.model.bean.CreateOrderProduct
import com.calmetra.book.model.bean.GetProductInfo
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.mine.activity.MyOrderActivity
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.OrderDetailDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MyOrderActivityTest {

    @Before
    fun setUp() {
        TestState.newProcess()
        TestServer.reset()
        SharedPreUtils.getInstance(RuntimeEnvironment.getApplication()).clearAllData()
    }

    @Test
    fun theOrderListShowsTheUsersOrderAndItsDetail() {
        val guid = TestServer.login("13912340003")
        val user = RetrofitClient.getService(UserApi::class.java)
        // The product is fetched first, so the order uses its own guid and price. The quantity is
        // 1, which the dialog shows as x1.
        val product = user.getProductInfo(GetProductInfo("0480AFD0-924C-4602-B2CA-1C8BF66B04AC")).blockingFirst().body
        user.createOrder(CreateOrder(guid, listOf(CreateOrderProduct(product.productGuid, 1, product.Price)))).blockingFirst()
        // single fails unless this student has exactly one order row, so the row read below is the
        // one just created.
        val stored = TestServer.store().rows("orders").single { it.get("FK_StudentGuid").asString == guid }

        val activity = Robolectric.buildActivity(MyOrderActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_order)
        TestState.waitUntil { list.findViewById<TextView>(R.id.tv_order_no) != null }

        assertEquals(stored.get("OrderNo").asString, list.findViewById<TextView>(R.id.tv_order_no).text.toString())
        // The price text is the product's Price followed by 元.
        assertEquals("${product.Price}元", list.findViewById<TextView>(R.id.tv_order_price).text.toString())
        // "yyyy-MM-dd HH:mm:ss" from the server, shown as "yyyy年MM月dd日 HH:mm:ss"
        val time = stored.get("TradeTime").asString
        // substring(0,4) is the year, (5,7) the month and (8,10) the day. substring(10) keeps the
        // rest, starting with the space before the hour, so no extra space follows 日.
        assertEquals("${time.substring(0, 4)}年${time.substring(5, 7)}月${time.substring(8, 10)}日${time.substring(10)}",
            list.findViewById<TextView>(R.id.tv_order_time).text.toString())

        list.findViewById<TextView>(R.id.tv_order_detail).performClick()
        // getLatestDialog returns the most recently created dialog. It must be an
        // OrderDetailDialog that is showing.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is OrderDetailDialog && dialog.isShowing)
        // A newly created order shows as unpaid.
        assertEquals("未支付", dialog.findViewById<TextView>(R.id.tv_order_state).text.toString())
        assertEquals("${product.productName} x1", dialog.findViewById<TextView>(R.id.tv_product_info).text.toString())
    }
}
