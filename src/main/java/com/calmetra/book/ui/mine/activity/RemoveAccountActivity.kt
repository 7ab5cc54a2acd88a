/*
 * Deletes the current user's account and then returns the app to a logged-out state. Tapping the
 * remove button sends the current user's phone number to the removeAccount endpoint while a
 * loading dialog is shown. On success it wipes the stored preferences and nulls the session fields
 * held in RuntimePool: tokens, grade choice, profile, student GUID and VIP info. It then restarts
 * MainActivity in a fresh task. The dialog is created in initEventAndData, before any click can
 * need it.
 */
package com.calmetra.book.ui.mine.activity

import android.content.Intent
import android.view.View
import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.RemovePhone
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.ui.common.activity.MainActivity
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.LoadingDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_remove_account.*

class RemoveAccountActivity : SimpleActivity() {

    // Created once in initEventAndData and passed to each request's observer; lateinit means it
    // must exist before the first click.
    lateinit var mLoadingDialog: LoadingDialog
    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        val decorView = window.decorView;
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
    }

    override fun getLayout(): Int = R.layout.activity_remove_account

    override fun initEventAndData() {
        mLoadingDialog = LoadingDialog(this)
        tv_remove_account.setOnClickListener {
            // Needs a logged-in profile with a phone number; the !! throws if userBasicInfo or its
            // phoneNo is null.
            val removePhone = RemovePhone(RuntimePool.getInstance().userBasicInfo?.phoneNo!!)
            RetrofitClient.getService(UserApi::class.java).removeAccount(removePhone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleBaseObserver<BaseRespBean>(this@RemoveAccountActivity, 1, mLoadingDialog) {
                        override fun onSuccess(t: BaseRespBean?) {
                            // Both the persisted data and the in-memory RuntimePool values are
                            // cleared, so neither the running process nor the next launch keeps
                            // the old session.
                            SharedPreUtils.getInstance().clearAllData()
                            RuntimePool.getInstance().accessToken = null
                            RuntimePool.getInstance().refreshToken = null
                            RuntimePool.getInstance().selectGrade = null
                            RuntimePool.getInstance().selectGradeLabel = null
                            RuntimePool.getInstance().userBasicInfo = null
                            RuntimePool.getInstance().studentGuid = null
                            RuntimePool.getInstance().userVipInfo = null
                            // NEW_TASK together with CLEAR_TASK discards the whole back stack,
                            // including this screen, so Back cannot return to pages of the deleted
                            // account.
                            val intent = Intent(this@RemoveAccountActivity, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            startActivity(intent)
                        }

                    })
        }
    }
}
