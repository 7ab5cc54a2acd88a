/*
 * Lets a newly logged-in student pick one of nine grades and saves the choice to the server before
 * entering the app. The nine grade TextViews are collected in order, so a view's position in the
 * list is also its index into RuntimePool's fullGradeList. A click records that index, restyles
 * the grades and enables the enter button, whose click sends the grade through
 * UserApi.studentModify. On success the cached user info is updated, persisted and announced over
 * EventBus, while pressing back instead wipes the stored session.
 */
package com.calmetra.book.ui

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.google.gson.GsonBuilder
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.model.bean.BaseRespBean
import com.calmetra.book.model.bean.StudentModify
import com.calmetra.book.model.bean.common.GoGradeTab
import com.calmetra.book.model.bean.common.LoginSuccessEvent
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.UserApi
import com.calmetra.book.util.SharedPreUtils
import com.calmetra.book.widget.LoadingDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class LoginSelectGradeActivity : SimpleActivity() {

    /**
     * Order matters: position i here must match entry i of fullGradeList, because
     * currentSelectedIndex is used to index both.
     */
    private val list = ArrayList<TextView>()
    /**
     * Starts at 0, but that default is never sent without a click, because the enter button stays
     * disabled until GradeOnClickListener runs.
     */
    var currentSelectedIndex = 0
    private lateinit var mLoadingDialog: LoadingDialog
    override fun getLayout(): Int {
        return R.layout.activity_login_select_grade
    }

    override fun initEventAndData() {
        mLoadingDialog = LoadingDialog(this)
        list.add(findViewById(R.id.tv_grade_one))
        list.add(findViewById(R.id.tv_grade_two))
        list.add(findViewById(R.id.tv_grade_three))
        list.add(findViewById(R.id.tv_grade_four))
        list.add(findViewById(R.id.tv_grade_five))
        list.add(findViewById(R.id.tv_grade_six))
        list.add(findViewById(R.id.tv_grade_seven))
        list.add(findViewById(R.id.tv_grade_eight))
        list.add(findViewById(R.id.tv_grade_nine))

        val onClickListener = GradeOnClickListener()
        for (gradeTextView in list) {
            gradeTextView.setOnClickListener(onClickListener)
        }
        // Disabled so the request cannot fire before a grade has been tapped.
        findViewById<TextView>(R.id.tv_go_into).isEnabled =false
        findViewById<TextView>(R.id.tv_go_into).setOnClickListener {
            requestApi()
        }
    }

    /**
     * Sends only the student GUID and the selected grade value, with every other StudentModify
     * field passed as null. studentGuid must already be non-null in RuntimePool, otherwise the !!
     * assertion throws before any request is made.
     */
    private fun requestApi() {
        val api = RetrofitClient.getService(UserApi::class.java)
        val studentGuid = RuntimePool.getInstance().studentGuid

        // The request runs on the IO scheduler and its result is delivered on the main thread,
        // with mLoadingDialog handed to the observer.
        api.studentModify(
            StudentModify(
                studentGuid!!
                , null
                , null
                , RuntimePool.getInstance().fullGradeList?.get(currentSelectedIndex)?.value
                , null
                , null
                , null
                , null)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleBaseObserver<BaseRespBean>(
                this@LoginSelectGradeActivity,
                1,
                mLoadingDialog
            ) {
                override fun onSuccess(t: BaseRespBean) {
                    Toast.makeText(this@LoginSelectGradeActivity, "登录成功", Toast.LENGTH_SHORT).show()

                    // Copies the chosen grade's value and label into the cached user info, stores
                    // it back and saves it as JSON under the userBasicInfo key so the grade is
                    // kept across restarts; if userBasicInfo is null, no field is set.
                    val userBasicInfo = RuntimePool.getInstance().userBasicInfo
                    userBasicInfo?.gradeType = RuntimePool.getInstance().fullGradeList?.get(currentSelectedIndex)?.value
                    userBasicInfo?.gradeName = RuntimePool.getInstance().fullGradeList?.get(currentSelectedIndex)?.label
                    RuntimePool.getInstance().userBasicInfo = userBasicInfo
                    SharedPreUtils.getInstance().saveValue("userBasicInfo", GsonBuilder().create().toJson(userBasicInfo))
                    // Subscribers such as IntroLoginVipActivity react to LoginSuccessEvent, and
                    // GoGradeTab is posted with null just before this screen closes.
                    EventBus.getDefault().post(LoginSuccessEvent())
                    EventBus.getDefault().post(GoGradeTab(null))
                    finish()
                }
            })

    }

    /**
     * Backing out of grade selection logs the user out: all shared preferences and the session
     * fields in RuntimePool are cleared, then the default handling still runs because the key is
     * not consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SharedPreUtils.getInstance().clearAllData()
            RuntimePool.getInstance().accessToken = null
            RuntimePool.getInstance().refreshToken = null
            RuntimePool.getInstance().selectGrade = null
            RuntimePool.getInstance().selectGradeLabel = null
            RuntimePool.getInstance().userBasicInfo = null
            RuntimePool.getInstance().studentGuid = null
            RuntimePool.getInstance().userVipInfo = null
        }
        return super.onKeyDown(keyCode, event)
    }

    inner class GradeOnClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The first pass finds the tapped view's position by id, and a null view or an unknown
            // id leaves the previous selection. Example: tapping tv_grade_three gives index 2, so
            // fullGradeList[2] is the grade later sent.
            var index = 0
            for (gradeTextView in list) {
                if (v != null) {
                    if (gradeTextView.id == v.id) {
                        currentSelectedIndex = index
                    }
                }
                index++
            }
            // The second pass highlights only the selected grade and resets every other one to the
            // grey style.
            index = 0
            for (gradeTextView in list) {
                if (index == currentSelectedIndex) {
                    gradeTextView.setTextColor(getColor(R.color.white))
                    gradeTextView.background = getDrawable(R.drawable.shape_primary_radius_20)
                } else {
                    gradeTextView.setTextColor(getColor(R.color.text_grey_6C6C80))
                    gradeTextView.background = getDrawable(R.drawable.shape_f7f8f9_20)
                }
                index++
            }
            findViewById<TextView>(R.id.tv_go_into).isEnabled = true
        }

    }

}
