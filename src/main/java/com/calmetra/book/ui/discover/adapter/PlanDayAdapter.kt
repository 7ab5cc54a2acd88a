/*
 * Binds each day's PlanTask to a row with a date heading, a today marker or lock marker, and a
 * nested list of its PlanItems shown by PlanItemAdapter. The lock state comes from comparing the
 * task's planDate with the date captured when the adapter was built. A locked day answers every
 * item tap with a toast. An unlocked day sends each tap by typeID to a course, exercise, reply or
 * day-report screen, passing a PlanItemStateChange built from weekId, task id and item id. An
 * extra report item with typeID 99 is added at the end of each list, and its status shows whether
 * every real item is done.
 */
package com.calmetra.book.ui.discover.adapter

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.calmetra.book.R
import com.calmetra.book.model.bean.common.PlanItemStateChange
import com.calmetra.book.model.bean.discover.PlanItem
import com.calmetra.book.model.bean.discover.PlanTask
import com.calmetra.book.ui.course.activity.CourseCheckReplyActivity
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.ui.discover.activity.PlanDayReportActivity
import com.calmetra.book.ui.discover.activity.PlanExerciseActivity

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * weekId goes into every PlanItemStateChange and into the report screen's intent.
 */
class PlanDayAdapter(private val weekId: String) : BaseQuickAdapter<PlanTask, BaseViewHolder>(R.layout.item_plan_day) {
    val beforeConvert = SimpleDateFormat("yyyy-MM-dd")
    val afterConvert = SimpleDateFormat("M月d日")
    /**
     * Same pattern as beforeConvert, used only to compare two dates by calendar day through their
     * formatted strings.
     */
    private val simpleConvert = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Captured once when the adapter is built, so rows bound after midnight still compare against
     * that earlier day.
     */
    private val currentDate = Date()
    override fun convert(helper: BaseViewHolder?, planTask: PlanTask?) {

        // Equality holds for a row one position past the last data index, e.g. layout position 5
        // with 5 tasks; every other row hides view_end so a reused row does not keep it.
        if (helper != null && helper.layoutPosition == data.size) {
            helper.getView<View>(R.id.view_end).visibility = View.VISIBLE
        } else if (helper != null) {
            helper.getView<View?>(R.id.view_end)?.visibility = View.GONE
        }

        var isLockTask = false
        // Parsing "yyyy-MM-dd" gives midnight of planDate in the default time zone.
        var before = beforeConvert.parse(planTask?.planDate)
        // Comparing formatted strings ignores the time of day: a task dated today matches even
        // though before is midnight and currentDate holds the current time.
        if (simpleConvert.format(before) == simpleConvert.format(currentDate)) {
            helper?.getView<TextView?>(R.id.tv_today_tip)?.visibility = View.VISIBLE
            helper?.getView<LinearLayout?>(R.id.ll_lock_tip)?.visibility = View.GONE
        } else {
            helper?.getView<TextView?>(R.id.tv_today_tip)?.visibility = View.GONE
            // Only other days reach here; since before is midnight, a greater value means a later
            // day, which is locked, while past days stay open.
            if (before.compareTo(currentDate) > 0) {
                helper?.getView<LinearLayout?>(R.id.ll_lock_tip)?.visibility = View.VISIBLE
                isLockTask = true
            } else {
                helper?.getView<LinearLayout?>(R.id.ll_lock_tip)?.visibility = View.GONE
            }
        }

        helper?.getView<TextView?>(com.aliyun.vodplayer.R.id.tv_title)?.text = afterConvert.format(before) + " " + planTask?.instruction
        // A new PlanItemAdapter is made on every bind so its lock flag and click handler capture
        // this row's task, not the one the reused view showed before.
        var recycler = helper?.getView<RecyclerView>(R.id.rv_day)!!
        // Turning off nested scrolling leaves scrolling to the outer list.
        recycler.isNestedScrollingEnabled = false
        recycler.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        var adapter = PlanItemAdapter(isLockTask)
        adapter.onItemChildClickListener = object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                if (!isLockTask) {
                    // The position indexes the nested data, which includes the report item added
                    // at the end.
                    var item = adapter?.data?.get(position) as PlanItem
                    // planTaskId!! throws if the id is missing; after it, planTask is treated as
                    // non-null, which the report branch relies on.
                    var planItemStateChange = PlanItemStateChange(weekId, planTask?.planTaskId!!, item.planItemId)
                    when (item.typeID) {
                        //课程详情
                        1 -> {
                            var intent = Intent(mContext, CourseDetailActivity::class.java)
                            intent.putExtra("keyCourseID", item.recordCourseId)
                            intent.putExtra("keyVideoId", item.videoId)
                            intent.putExtra("keyPlanStatusChange", planItemStateChange as Serializable)
                            mContext.startActivity(intent)
                        }
                        //做练习
                        2 -> {
                            var intent = Intent(mContext, PlanExerciseActivity::class.java)
                            intent.putExtra("keyPlanQuestionId", item.questionId)
                            intent.putExtra("keyCourseID", item.recordCourseId)
                            intent.putExtra("keyVideoId", item.videoId)
                            intent.putExtra("keyPlanStatusChange", planItemStateChange as Serializable)
                            // Status 1 adds a flag that the exercise has already been passed.
                            if (item.status == 1) {
                                intent.putExtra("keyQuestionSuccess", true)
                            }
                            mContext.startActivity(intent)
                        }
                        //视频提问回复
                        3 -> {
                            var intent = Intent(mContext, CourseCheckReplyActivity::class.java)
                            intent.putExtra("keyCourseID", item.recordCourseId)
                            intent.putExtra("keyVideoId", item.videoId)
                            intent.putExtra("keyPlanStatusChange", planItemStateChange as Serializable)
                            intent.putExtra("keyPlanVideoCheckContent", item.questionContent)
                            mContext.startActivity(intent)
                        }
                        // 99 is the report item added below; status 0 means some real item is
                        // still unfinished.
                        99 -> {
                            if (item.status == 0) {
                                Toast.makeText(mContext, "请完成当天所有任务", Toast.LENGTH_SHORT).show()
                            } else {
                                var intent = Intent(mContext, PlanDayReportActivity::class.java)
                                //这里发送 计划任务ID
                                intent.putExtra("keyPlanTaskId", planTask.planTaskId)
                                intent.putExtra("keyPlanWeekId", weekId)
                                mContext.startActivity(intent)
                            }
                        }
                    }

                } else {
                    Toast.makeText(mContext, "计划任务未到解锁时间", Toast.LENGTH_SHORT).show()
                }
            }
        }
        recycler.adapter = adapter
        var itemsList = planTask?.items
        // A null or empty item list leaves the nested adapter empty, with no report item either.
        if (!itemsList.isNullOrEmpty()) {
            // Copying into newList means the report item is not added to planTask.items itself.
            var newList = arrayListOf<PlanItem>()
            newList.addAll(planTask?.items!!)
            // isFinish stays true only if no item has status 0; e.g. statuses 1, 1, 0 give false,
            // so the report item gets status 0 and tapping it shows the toast.
            var isFinish = true
            for (it in planTask.items!!) {
                if (it.status == 0) {
                    isFinish = false;
                    break
                }
            }
            // This report item is always last in the list, and the click handler recognises it by
            // typeID 99 and reads its status.
            newList.add(PlanItem("", "学习报告", 99, "", "", "", "", if (isFinish) 1 else 0))
            adapter.replaceData(newList)
        }
    }
}
