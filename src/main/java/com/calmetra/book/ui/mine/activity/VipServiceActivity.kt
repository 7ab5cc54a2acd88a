/*
 * Shows one fixed product and runs its purchase through WeChat Pay or Alipay. On start, two
 * requests run side by side. One fills the title, description, price text and images. The other
 * loads the product guid, the numeric price and the name that the order uses. Tapping the button
 * creates a server order, stores its id and opens a pay-type dialog; the chosen channel fetches
 * payment data from the server and passes it to that SDK. An Alipay success returns through
 * mHandler and opens PayResultActivity, as delayFinish does.
 */
package com.calmetra.book.ui.mine.activity

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.AliPaymentAppPay
import com.calmetra.book.model.bean.CreateOrder
import com.calmetra.book.model.bean.CreateOrderProduct
import com.calmetra.book.model.bean.GetProductInfo
import com.calmetra.book.model.bean.GetProductList
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.WeChatPaymentAppPay
import com.calmetra.book.model.bean.common.ProductBean
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.util.AliPayResult
import com.calmetra.book.util.WXPayUtils
import com.calmetra.book.widget.LoadingDialog
import com.calmetra.book.widget.PayTypeSelectDialog
import com.calmetra.book.widget.TopBar
import com.calmetra.book.wxapi.WXPayEntryActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.lang.ref.WeakReference

/**
 * 小学系统阅读课
 */
class VipServiceActivity : SimpleActivity() {

    /**
     * requestApi first sets this to a fixed guid, and getProduct replaces it with productGuid when
     * it succeeds. The button reads whichever value is current at tap time.
     */
    private lateinit var productId: String
    /**
     * Stays null until getProduct succeeds. The order button and both pay callbacks unwrap it with
     * !!, so they rely on that response having arrived.
     */
    private var price: Float? = null
    /**
     * Assigned from the createOrder response before the pay dialog opens. Both pay paths and the
     * result-screen intent read it.
     */
    private lateinit var orderId: String

    /**
     * Set only by getProduct, and sent as the item name in both payment requests.
     */
    private lateinit var productName: String

    private lateinit var typeSelectDialog: PayTypeSelectDialog
    /**
     * Tags the message that carries the Alipay result from the worker thread to mHandler.
     */
    private val KEY_PAY_RESULT = 1

    private lateinit var mLoadingDialog: LoadingDialog

    /**
     * The handler is created while the activity is constructed, so it is bound to the main looper.
     * Its callback therefore runs on the main thread even though the result is sent from a
     * background thread.
     */
    private val mHandler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == KEY_PAY_RESULT) {
                // msg.obj is the map returned by payV2 in pay(); it is wrapped here to read its
                // result and status strings.
                val aliPayResult = AliPayResult(msg.obj as MutableMap<String, String>?)
                val resultInfo = aliPayResult.result// 同步返回需要验证的信息
                val resultStatus = aliPayResult.resultStatus
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    val intent = Intent(this@VipServiceActivity, PayResultActivity::class.java)
                    intent.putExtra("keyOrderId", orderId)
                    startActivity(intent)
                    finish()
                }
            }
            // Any other status leaves the user on this screen; the message counts as handled
            // either way.
            return true
        }
    })

    override fun getLayout(): Int {
        return R.layout.activity_product
    }

    /**
     * Sets a white status bar with the light-status flag so the bar's icons are drawn dark against
     * it.
     */
    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initEventAndData() {
        val topBar = findViewById<TopBar>(R.id.top_bar)
        topBar.setTitle("小学系统阅读课")

        mLoadingDialog = LoadingDialog(this)

        // The dialog is built once and reused. Both choices pay for the orderId stored by
        // createOrder, so it is shown only after that call succeeds.
        typeSelectDialog = PayTypeSelectDialog(this)
        typeSelectDialog.setPayTypeSelectListener(object : PayTypeSelectDialog.PayTypeSelectListener {
            override fun onWeChatPay() {
                weChatPay(orderId, price!!)
            }

            override fun onAliPay() {
                aliPay(orderId, price!!)
            }
        })

        val llPrice = findViewById<LinearLayout>(R.id.ll_price)
        llPrice.visibility = View.VISIBLE

        // Both requests start at once and may finish in either order; each success handler writes
        // only its own fields.
        requestApi()
        getProduct()

        val tvBtn = findViewById<TextView>(R.id.tv_btn)
        tvBtn.text = "立即订购"
        // A tap creates an order with the current productId and price. price!! throws if
        // getProduct has not yet returned.
        findViewById<TextView>(R.id.tv_btn).setOnClickListener {
            createOrder(productId,price!!)
        }
    }

    /**
     * Fills the visible product details from the product-list endpoint. Only this observer is
     * given mLoadingDialog.
     */
    private fun requestApi() {
        productId = "8CEC2009-01E4-BE3C-F265-C302E557D104"
        RetrofitClient.getService(CommonApi::class.java)
            .getProductList(GetProductList(productId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object :
                    SimpleBaseObserver<ObjectResp<ProductBean>>(this, 1, mLoadingDialog) {
                    override fun onSuccess(t: ObjectResp<ProductBean>?) {
                        val body = t?.body

                        val tvProductTitle = findViewById<TextView>(R.id.tv_product_title)
                        tvProductTitle.text = body?.productName

                        val tvProductDesc = findViewById<TextView>(R.id.tv_product_desc)
                        tvProductDesc.text = body?.productIntroduction

                        val tvPrice = findViewById<TextView>(R.id.tv_price)
                        // The price is shown as the text the server sends; the Float used for
                        // payment comes from getProduct instead.
                        tvPrice.text = body?.price

                        Glide.with(this@VipServiceActivity).load(body?.headerImageUrl)
                            .into(findViewById<ImageView>(R.id.iv_top_image))

                        // Only the first detail URL is used. Glide downloads it to a file so that
                        // SubsamplingScaleImageView can tile a large image from disk rather than
                        // decode it whole.
                        if (!body?.productDetailImageUrls.isNullOrEmpty()) {
                            if (body?.productDetailImageUrls!!.size > 0) {
                                Glide.with(this@VipServiceActivity)
                                    .load(body.productDetailImageUrls!!.get(0))
                                    .downloadOnly(object : SimpleTarget<File>() {
                                        override fun onResourceReady(
                                            resource: File,
                                            transition: Transition<in File>?
                                        ) {
                                            val fromFile: Uri = Uri.fromFile(resource)
                                            findViewById<SubsamplingScaleImageView>(R.id.iv_detail)
                                                .setImage(ImageSource.uri(fromFile))
                                        }
                                    })
                            }
                        }
                    }
                }
            )
    }

    /**
     * Loads the guid, price and name that ordering needs, using a fixed guid, and hands the price
     * to the pay dialog.
     */
    private fun getProduct() {
        RetrofitClient.getService(UserApi::class.java)
            .getProductInfo(GetProductInfo("0480AFD0-924C-4602-B2CA-1C8BF66B04AC"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : SimpleBaseObserver<ObjectResp<com.calmetra.book.model.bean.user.ProductBean>>(
                    this,
                    1
                ) {
                    override fun onSuccess(t: ObjectResp<com.calmetra.book.model.bean.user.ProductBean>?) {
                        // A null body or guid throws here, which leaves price and productName
                        // unset.
                        productId = t?.body?.productGuid!!
                        price = t.body.Price
                        productName = t.body.productName

                        typeSelectDialog.setPrice(price)
                    }
                })
    }

    /**
     * Creates an order for a quantity of one for the current student. studentGuid!! throws when
     * RuntimePool holds no student.
     */
    private fun createOrder(productId: String,price:Float) {
        RetrofitClient.getService(UserApi::class.java)
            .createOrder(
                CreateOrder(
                    RuntimePool.getInstance().studentGuid!!, mutableListOf(
                        CreateOrderProduct(
                            productId,
                            1,
                            price
                        )
                    )
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<ObjectResp<String>>(this, 1) {
                override fun onSuccess(t: ObjectResp<String>?) {
                    // The response body is the new order id. It is stored before show() so that
                    // the dialog's callbacks pay for this order.
                    orderId = t?.body!!

                    typeSelectDialog.show()
                }
            })
    }

    /**
     * Asks the server for WeChat payment data for this order, then passes the returned string to
     * weChatApi as the prepay id.
     */
    private fun weChatPay(orderId: String, price: Float) {
        RetrofitClient.getService(UserApi::class.java)
            .weChatPaymentAppPay(
                WeChatPaymentAppPay(
                    productName, orderId,
                    price
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<ObjectResp<String>>(this, 1) {
                override fun onSuccess(t: ObjectResp<String>?) {
                    weChatApi(t?.body!!)
                }

            })
    }

    /**
     * Builds the WeChat request around the prepay id and has WXPayUtils sign and send it. A weak
     * reference to this screen is then stored in WXPayEntryActivity.activity; because it is weak,
     * it does not keep the screen alive after it closes.
     */
    private fun weChatApi(str: String) {
        WXPayUtils.WXPayBuilder()
            .setAppId("YOUR_WECHAT_APP_ID")
            .setPartnerId("YOUR_WECHAT_PARTNER_ID")
            .setPrepayId(str.toString())
            .setPackageValue("Sign=WXPay")
            .build().toWXPayAndSign(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_API_KEY")

        WXPayEntryActivity.activity = WeakReference(this)
    }

    /**
     * Asks the server for the Alipay order string for this order and passes it to pay().
     */
    private fun aliPay(orderId: String, price: Float) {
        RetrofitClient.getService(UserApi::class.java)
            .aliPaymentAppPay(
                AliPaymentAppPay(
                    productName, orderId,
                    price
                )
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<ObjectResp<String>>(this, 1) {
                override fun onSuccess(t: ObjectResp<String>?) {
                    pay(t?.body!!)
                }
            })
    }

    private fun pay(orderInfo: String) {
        // payV2 blocks until the user leaves the Alipay flow. It therefore runs on a new thread
        // and sends its result map back through mHandler.
        val payRunnable = Runnable {
            val alipay =
                PayTask(this@VipServiceActivity)
            val result = alipay.payV2(orderInfo, true)
            Log.i("msp", result.toString())
            val msg = Message()
            msg.what = KEY_PAY_RESULT
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Opens the result screen with the stored orderId and closes this one, the same steps as the
     * Alipay success branch. Reading orderId throws if createOrder has not yet succeeded.
     */
    fun delayFinish() {
        var intent = Intent(this, PayResultActivity::class.java)
        intent.putExtra("keyOrderId", orderId)
        startActivity(intent)
        finish()
    }
}
