/*
 * Shows one product page chosen by the integer extra "KeyProductType", loads its details from
 * CommonApi into the header, texts and detail image, and lets the user request a trial through
 * UserApi. The first taps on the button call createAudition, and both its success and its failure
 * lead to goNext; once isGetAudition is set, later taps go straight to goNext. goNext reads
 * mProductBean from requestApi, so the next screen or dialog gets null teacher image and guidance
 * text if the product load has not succeeded. Type 1 then opens TrialGetActivity and finishes,
 * type 2 shows the WeChat mini-program dialog, and other types stop there.
 */
package com.calmetra.book.ui.common.activity

import android.content.Intent
import android.view.View
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.google.gson.GsonBuilder
import com.star.tool.util.ScreenUtils
import com.star.tool.util.StatusBarUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.CreateAudition
import com.calmetra.book.model.bean.GetProductList
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.common.ProductBean
import com.calmetra.book.model.bean.common.UserBasicChangeEvent
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.CommonApi
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.CommonVerticalBtnDialog
import com.calmetra.book.widget.LiveAddTeacherDialog
import com.calmetra.book.widget.LoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_product.*
import org.greenrobot.eventbus.EventBus
import java.io.File

class ProductActivity : SimpleActivity() {
    /**
     * Product type from the intent; types 1 and 2 get their own title and follow-up flow, and
     * requestApi maps the type to a product number.
     */
    private var mProductType = 0
    /**
     * Last product loaded with a body; a response without a body leaves the previous value in
     * place.
     */
    private var mProductBean: ProductBean? = null

    private lateinit var mLoadingDialog: LoadingDialog
    private lateinit var mLiveAddTeacherDialog: LiveAddTeacherDialog
    private lateinit var mAddTeachDialog: CommonVerticalBtnDialog

    /**
     * Set only when createAudition succeeds, so after a failed request the next tap sends the
     * request again.
     */
    private var isGetAudition: Boolean = false

    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun getLayout(): Int {
        return R.layout.activity_product
    }

    override fun initEventAndData() {
        // Defaults to 3 when the extra is absent: no title override, the type-3 product number,
        // audition kind 1, and no follow-up in goNext.
        mProductType = intent.getIntExtra("KeyProductType", 3)

        mLoadingDialog = LoadingDialog(this)
        mLiveAddTeacherDialog = LiveAddTeacherDialog(this)
        mLiveAddTeacherDialog.setOnCenterBtnClickListener(object : LiveAddTeacherDialog.OnCenterBtnClickListener {
            override fun onClick() {
                // Builds a WeChat Open SDK request that opens the contact page of the release
                // build of the mini-program.
                val api = WXAPIFactory.createWXAPI(this@ProductActivity, "YOUR_WX_APP_ID") // 填应用AppId
                val req = WXLaunchMiniProgram.Req()
                req.userName = "YOUR_MINI_PROGRAM_ID" // 填小程序原始id
                req.path = "/pages/contact/index?isRecordCourseTrial=isRecordCourseTrial" // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE // 可选打开 开发版，体验版和正式版
                api.sendReq(req)
                if (mProductType == 1) {//小学系统阅读课
                    // For type 1 the second dialog opens two seconds after WeChat is launched,
                    // posted through the button view so it runs on the main thread.
                    tv_btn.postDelayed({ mAddTeachDialog.show() }, 2000)
                }
            }
        })
        // Assigned after the listener that uses it, which works because that listener only reads
        // it on a later click.
        mAddTeachDialog = CommonVerticalBtnDialog(this)

        // Keeps the header at a 4:3 ratio to screen width; for example, a 1080 px wide screen
        // gives 1080 * 3 / 4 = 810 px of height.
        iv_top_image.layoutParams.height = ScreenUtils.getScreenWidth() * 3 / 4
        tv_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isGetAudition) {
                    goNext()
                } else {
                    createAudition()
                }

            }

        })
        // Type 1 also hides the secondary text here, and onSuccess never makes it visible again
        // for that type.
        when (mProductType) {
            1 -> {//小学系统阅读课
                top_bar.setTitle("小学系统阅读课")
                tv_more.visibility = View.GONE
            }
            2 -> {//庄重读书会
                top_bar.setTitle("庄重读书会")
            }
        }
        requestApi()
    }

    private fun requestApi() {
        // Default product number, used for type 2 and any unmapped type; types 1 and 3 replace it.
        var productNo = "800902B3-975E-4917-BF1C-EE9CE934E583"
        when (mProductType) {
            1 -> {//小学系统阅读课
                productNo = "27A492E7-F47E-DC9C-E526-77458E2386D4"
            }
            3 -> {
                productNo = "8CEC2009-01E4-BE3C-F265-C302E557D104"
            }
        }
        // The request runs on the IO scheduler and the observer on the main thread, so onSuccess
        // can set the views directly.
        RetrofitClient.getService(CommonApi::class.java)
            .getProductList(GetProductList(productNo))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<ObjectResp<ProductBean>>(this, 1, mLoadingDialog) {
                override fun onSuccess(t: ObjectResp<ProductBean>?) {
                    val bean = t?.body
                    if (bean != null) {
                        mProductBean = bean
                    }
                    // These texts are set even when the body is null, which leaves them empty.
                    tv_product_title.text = bean?.productName
                    tv_product_desc.text = bean?.productIntroduction
                    tv_more.text = bean?.buttonCopy
                    if (mProductType != 1) {
                        tv_more.visibility = View.VISIBLE
                    }
                    Glide.with(this@ProductActivity)
                        .load(bean?.headerImageUrl)
                        .into(iv_top_image)
                    // Only the first detail URL is used; Glide downloads it to a file because the
                    // subsampling image view is fed a file URI, not a bitmap.
                    if (bean?.productDetailImageUrls != null && !bean.productDetailImageUrls.isNullOrEmpty() && bean.productDetailImageUrls!!.size > 0) {
                        Glide.with(this@ProductActivity)
                            .load(bean.productDetailImageUrls!!.get(0))
                            .downloadOnly(object : SimpleTarget<File>() {
                                override fun onResourceReady(
                                    resource: File,
                                    transition: Transition<in File>?
                                ) {
                                    val uri = Uri.fromFile(resource)
                                    iv_detail.setImage(ImageSource.uri(uri))
                                }
                            })
                    }
                    tv_btn.text = bean?.buttonCopy
                }


            })
    }

    private fun createAudition() {
        // Audition kind sent to the server: 2 for type 2, otherwise 1, so type 3 also sends 1.
        var int = 1
        if (mProductType == 2) {
            int = 2
        }
        RetrofitClient.getService(UserApi::class.java)
            .createAudition(CreateAudition(RuntimePool.getInstance().getStudentGuid(), int))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<ObjectResp<String>>(this, 1, mLoadingDialog) {
                override fun onSuccess(t: ObjectResp<String>?) {
                    isGetAudition = true
                    if (mProductType == 2) {//庄重读书会
                        // For type 2, marks the cached user info as having a live audition and
                        // saves it again as JSON under "userBasicInfo".
                        val basicBean = RuntimePool.getInstance().userBasicInfo
                        basicBean?.isHaveLiveAudition = 1
                        val gson = GsonBuilder().create()
                        val basicInfo: String? = gson.toJson(basicBean)
                        SharedPreUtils.getInstance().saveValue("userBasicInfo", basicInfo)
                    }
                    goNext()
                }

                // A failed request still continues to goNext but leaves isGetAudition false.
                override fun onFailed(t: ObjectResp<String>?) {
                    goNext()
                }
            })
    }


    private fun goNext() {
        if (mProductType == 1) {//小学系统阅读课
            // Notifies EventBus subscribers of a user info change, then opens the trial screen and
            // finishes so that going back skips this page.
            EventBus.getDefault().post(UserBasicChangeEvent())
            val intent = Intent(this, TrialGetActivity::class.java)
            intent.putExtra("KeyProductTeacherHead", mProductBean?.teacherImageUrl)
            intent.putExtra("KeyProductDocument", mProductBean?.guidanceDocument)
            startActivity(intent)
            this.finish()
        } else if (mProductType == 2) {//庄重读书会
            mLiveAddTeacherDialog.show()
            mLiveAddTeacherDialog.setDesc(mProductBean?.guidanceDocument)
            mLiveAddTeacherDialog.setHeadUrl(mProductBean?.teacherImageUrl)
        }
    }
}
