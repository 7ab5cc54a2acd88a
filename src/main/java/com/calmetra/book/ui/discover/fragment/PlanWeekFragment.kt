/*
 * Shows one plan week's daily tasks as a list, with a header button that fetches a week-completion
 * certificate image. initView reads the PlanWeek from the fragment arguments, fills PlanDayAdapter
 * with its tasks and adds the header. A header click checks the open date and item statuses,
 * requests the certificate, decodes the Base64 reply into a bitmap and shows it in a dialog that
 * can share it. The fragment registers with EventBus in initView and unregisters in onDestroyView;
 * in between, onEvent marks a finished item and refreshes its row.
 */
package com.calmetra.book.ui.discover.fragment

import android.util.Base64
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.star.tool.util.ImageUtils
import com.calmetra.book.R
import com.calmetra.book.app.RuntimePool
import com.calmetra.book.base.SimpleBaseObserver
import com.calmetra.book.base.SimpleFragment
import com.calmetra.book.model.bean.GetCertificatePicture
import com.calmetra.book.model.bean.ObjectResp
import com.calmetra.book.model.bean.common.PlanItemStateChange
import com.calmetra.book.model.bean.common.ShareImageBean
import com.calmetra.book.model.bean.discover.PlanWeek
import com.calmetra.book.model.http.RetrofitClient
import com.calmetra.book.model.http.api.DiscoverApi
import com.calmetra.book.ui.discover.adapter.PlanDayAdapter
import com.calmetra.book.util.ShareUtils
import com.calmetra.book.widget.LoadingDialog
import com.calmetra.book.widget.PhotoDetailDialog

import java.text.SimpleDateFormat
import java.util.Date

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_plan_week.*
import kotlinx.android.synthetic.main.item_plan_week_head.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlanWeekFragment : SimpleFragment() {
    private lateinit var mWeekData: PlanWeek
    private lateinit var adapter: PlanDayAdapter
    private lateinit var mLoadingDialog: LoadingDialog
    /**
     * Date-only pattern parsed in the default time zone, so a value in yyyy-MM-dd form becomes
     * local midnight of that day.
     */
    val beforeConvert = SimpleDateFormat("yyyy-MM-dd")

    override fun getLayoutId(): Int {
        return R.layout.fragment_plan_week
    }

    override fun initView() {
        EventBus.getDefault().register(this)
        // The !! and cast throw if the arguments or the keyed PlanWeek are missing, so callers
        // must always supply it.
        mWeekData = arguments?.getSerializable("keyPlanWeekData")!! as PlanWeek
        mLoadingDialog = LoadingDialog(mActivity)
        rv_list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        adapter = PlanDayAdapter(mWeekData.planPeriodId)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, _ ->
        }

        rv_list.adapter = adapter

        adapter.replaceData(mWeekData.tasks)

        // Inflated with no parent, so it takes adapter position 0 and shifts every task row down
        // by one.
        val header = layoutInflater.inflate(R.layout.item_plan_week_head, null)
        adapter.addHeaderView(header)

        header.ll_go_certification.setOnClickListener {
            // parse throws on a malformed string; the certificate opens from local midnight of the
            // open date onward.
            val date: Date = beforeConvert.parse(mWeekData.WeekFinishCertificateOpenDate)
            if (date.time > System.currentTimeMillis()) {
                Toast.makeText(mActivity, "还没到证书领取时间哦", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            } else {
                // Any item with status 0 blocks the request; other status values pass, and an
                // empty task list passes straight through.
                for (bean in mWeekData.tasks) {
                    for (bean1 in bean.items) {
                        if (bean1.status == 0) {
                            Toast.makeText(mActivity, "完成本周所有任务后才能领取哦", Toast.LENGTH_SHORT).show()

                            return@setOnClickListener
                        }
                    }
                }

                // Both !! throw if the student guid or the student name is absent.
                RetrofitClient.getService(DiscoverApi::class.java)
                    .getCertificatePicture(GetCertificatePicture(RuntimePool.getInstance().getStudentGuid()!!, RuntimePool.getInstance().userBasicInfo?.studentName!!,mWeekData.WeekFinishCertificateImageUrl,2))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : SimpleBaseObserver<ObjectResp<ShareImageBean>>(mActivity, 1, mLoadingDialog) {

                    override fun onSuccess(t: ObjectResp<ShareImageBean>?) {
                        // Flag 0 is Base64.DEFAULT.
                        val mBitmap = ImageUtils.bytes2Bitmap(Base64.decode(t?.body?.images, 0))
                        val dialog = PhotoDetailDialog(mActivity)
                        dialog.setOnShareClickListener(object : PhotoDetailDialog.OnShareClickListener {
                            override fun onShareClick() {
                                dialog.dismiss()
                                ShareUtils.getInstance(mActivity).shareImage(mBitmap)
                            }

                        })
                        dialog.show()
                        dialog.setImage(mBitmap)
                    }
                })
            }
        }
    }

    /**
     * MAIN mode runs this on the UI thread, so touching the adapter here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PlanItemStateChange) {
        // Every registered week fragment receives each event, so those for other weeks are
        // dropped.
        if (mWeekData.planPeriodId != event.planWeekId) {
            return
        }
        // Tracks the task's index in adapter.data; a match at index 2 refreshes adapter position
        // 3.
        var position = 0
        for (planTask in adapter.data) {
            if (planTask.planTaskId == event.planTaskId) {
                for (planItem in planTask.items) {
                    if (planItem.planItemId == event.planItemId) {
                        // The row below is refreshed even when no item id matches, as long as the
                        // task id did.
                        planItem.status = 1
                        break

                    }
                }
                // +1 skips the header view
                adapter.notifyItemChanged(position + 1)
                break
            }
            position++
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initView so events stop reaching a fragment whose views
        // are gone.
        EventBus.getDefault().unregister(this)
    }


}
