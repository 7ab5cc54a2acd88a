/*
 * Shows the outcome of a payment for one order, whose id arrives in the "keyOrderId" intent extra.
 * On creation it fetches that order off the main thread and, on success, fills in the order
 * number, trade time, price and product name. It also posts UserBasicChangeEvent right away, and
 * posts UserTypeChange when the screen is destroyed, so EventBus subscribers can reload user
 * state. The back text simply finishes the activity.
 */
package com.calmetra.book.ui.mine.activity

import android.view.View
import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.GetOrder
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.common.UserBasicChangeEvent
import com.calmetra.book.model.bean.common.UserTypeChange
import com.calmetra.book.model.bean.user.OrderBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.UserApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_pay_result.*
import org.greenrobot.eventbus.EventBus

class PayResultActivity : SimpleActivity() {
    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        val decorView = window.decorView;
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }

    override fun initEventAndData() {
        // The extra is required; without it the !! below throws before any request is sent.
        val orderId = intent.getStringExtra("keyOrderId")
        tv_back.setOnClickListener { finish() }
        val getOrder = GetOrder(orderId!!)
        RetrofitClient.getService(UserApi::class.java).getOrder(getOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleBaseObserver<ObjectResp<OrderBean>>(this@PayResultActivity, 1) {
                    override fun onSuccess(t: ObjectResp<OrderBean>?) {
                        val order = t?.body
                        tv_order_no.text = order?.orderNo
                        tv_pay_time.text = order?.tradeTime
                        // Appends the yuan character to the price; for example, a price of 25
                        // shows as 25元.
                        tv_pay_price.text = "${order?.price}元"
                        // Only the first product's name is shown, even when the order lists
                        // several products.
                        tv_product_info.text = order?.productList?.get(0)?.productName
                    }
                })
        // Posted as soon as the request is subscribed, so it fires before the order response
        // arrives.
        EventBus.getDefault().post(UserBasicChangeEvent())
    }

    override fun onDestroy() {
        // Posted before super.onDestroy, so subscribers hear about the possible user-type change
        // as this screen closes.
        EventBus.getDefault().post(UserTypeChange())
        super.onDestroy()
    }

    override fun getLayout(): Int = R.layout.activity_pay_result
}
