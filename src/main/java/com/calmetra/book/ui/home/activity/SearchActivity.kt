/*
 * Runs course search across three panels, only one shown at a time: history, live name hints and
 * results, switched by showPart. Typing asks the presenter for fuzzy matches, which fill the hint
 * list. Picking a hint or history row, or pressing the keyboard search action, goes through
 * search, which records mSearchText and requests the first page of results. Results come in pages
 * of ten, and load-more asks for the same text. mSearchText separates a committed search from
 * ongoing typing, so hints arriving late can be dropped.
 */
package com.calmetra.book.ui.home.activity

import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter
import com.aliyun.svideo.common.baseAdapter.BaseViewHolder
import com.calmetra.book.R
import com.calmetra.book.base.BaseActivity
import com.calmetra.book.base.contract.home.SearchContract
import com.calmetra.book.model.bean.course.CourseBean
import com.calmetra.book.presenter.home.SearchPresenter
import com.calmetra.book.ui.course.activity.CourseDetailActivity
import com.calmetra.book.ui.home.adapter.CommonCourseAdapter
import com.calmetra.book.ui.home.adapter.FuzzySearchAdapter
import com.calmetra.book.widget.LockDialog
import com.calmetra.book.widget.SimpleTextWatcher
import kotlinx.android.synthetic.main.activity_search.*
import java.text.SimpleDateFormat

/**
 * 搜索书籍：输入时给出书名提示，搜索后列出结果；没有输入时显示搜索历史
 */
class SearchActivity : BaseActivity<SearchContract.Presenter>(), SearchContract.View,
    BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var historyAdapter: FuzzySearchAdapter
    private lateinit var hintAdapter: FuzzySearchAdapter
    private lateinit var resultAdapter: CommonCourseAdapter
    private lateinit var lockDialog: LockDialog

    /** The text whose results are shown; load-more asks for the same text. */
    private var mSearchText = ""

    override fun getLayout(): Int = R.layout.activity_search

    override fun initPresenter() {
        mPresenter = SearchPresenter()
    }

    override fun initEventAndData() {
        // Created before the listeners because the result click handler shows it.
        lockDialog = LockDialog(this)
        tv_cancel.setOnClickListener { finish() }
        tv_clear.setOnClickListener {
            mPresenter.clearSearchHistory()
            // The shown list is emptied right away instead of waiting for the presenter to report
            // an empty history.
            historyAdapter.replaceData(ArrayList())
        }

        historyAdapter = FuzzySearchAdapter()
        historyAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // History and hint rows both hold plain strings, so the tapped item is cast to
                // String and searched as is.
                search(adapter.data[position] as String)
            }
        })
        rv_history.layoutManager = LinearLayoutManager(this)
        rv_history.adapter = historyAdapter

        hintAdapter = FuzzySearchAdapter()
        hintAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                search(adapter.data[position] as String)
            }
        })
        rv_hint.layoutManager = LinearLayoutManager(this)
        rv_hint.adapter = hintAdapter

        resultAdapter = CommonCourseAdapter()
        resultAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val course = adapter.data[position] as CourseBean
                // A course not yet on sale shows its release date instead of opening
                if (course.statusID == 0) {
                    // For statusID 0 the start time is parsed from the yyyy-MM-dd HH:mm:ss form
                    // and shown as a year-month-day date; any other status opens the detail screen
                    // by course guid.
                    lockDialog.show()
                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val sdf2 = SimpleDateFormat("yyyy年MM月dd日")
                    lockDialog.setTime("上线日期" + sdf2.format(sdf.parse(course.onSaleStartTime)))
                } else {
                    startActivity(Intent(this@SearchActivity, CourseDetailActivity::class.java).putExtra("keyCourseID", course.recordCourseGuid))
                }
            }
        })
        resultAdapter.setOnLoadMoreListener(this, rv_result)
        // Load-more stays off until a first page arrives; showQueryResult enables it only for a
        // full page.
        resultAdapter.setEnableLoadMore(false)
        rv_result.layoutManager = LinearLayoutManager(this)
        rv_result.adapter = resultAdapter

        et_search.addTextChangedListener(object : SimpleTextWatcher(et_search) {
            override fun onContent() {
                // Setting the searched text into the box asks for no hints; other text leaves the
                // search behind.
                if (et_search.text.toString().trim() != mSearchText) {
                    // Clearing it is what lets showQueryHint accept the hints requested on the
                    // next line.
                    mSearchText = ""
                    mPresenter.fuzzyQueryCourse(et_search.text.toString().trim())
                }
            }

            override fun onEmpty() {
                // Showing history here pairs with showQueryHint dropping any hints that arrive
                // while the box is empty.
                mSearchText = ""
                showPart(ll_history)
            }
        })
        et_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(et_search.text.toString().trim())
            }
            // Returning true only for the search action consumes it; other actions keep their
            // default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        showPart(ll_history)
        mPresenter.getSearchHistory()
    }

    private fun search(text: String) {
        if (text.isEmpty()) {
            return
        }
        mSearchText = text
        // setText fires the watcher, but mSearchText already equals the trimmed text, so no hint
        // query is sent.
        if (et_search.text.toString() != text) {
            et_search.setText(text)
            // Moves the caret to the end so further typing appends to the search text.
            et_search.setSelection(text.length)
        }
        // The results panel appears only when the presenter answers through showQueryResult.
        mPresenter.getCourseList(text)
    }

    /** Shows one of history, hints and results. */
    private fun showPart(part: View) {
        // Each panel is compared with the argument, so passing any other view hides all three.
        ll_history.visibility = if (part == ll_history) View.VISIBLE else View.GONE
        rv_hint.visibility = if (part == rv_hint) View.VISIBLE else View.GONE
        rv_result.visibility = if (part == rv_result) View.VISIBLE else View.GONE
    }

    override fun onLoadMoreRequested() {
        mPresenter.getMoreCourseList(mSearchText)
    }

    override fun showQueryHint(courseList: List<CourseBean>?) {
        // A hint that arrives after the search or after the box was emptied is dropped.
        if (mSearchText.isNotEmpty() || et_search.text.isEmpty()) {
            return
        }
        // Only course names are listed; a null list clears the hints.
        hintAdapter.replaceData(courseList?.map { it.recordCourseName } ?: ArrayList())
        showPart(rv_hint)
    }

    override fun showQueryResult(courseList: List<CourseBean>?) {
        // Set on every result, so a search with no matches shows the default view instead of a
        // blank list.
        resultAdapter.setEmptyView(defaultView)
        resultAdapter.replaceData(courseList ?: ArrayList())
        // A full page of 10 may have more behind it.
        resultAdapter.setEnableLoadMore(courseList?.size == 10)
        showPart(rv_result)
    }

    override fun showMoreQueryResult(courseList: List<CourseBean>?) {
        resultAdapter.addData(courseList ?: ArrayList())
        // Example: a page of 7 ends loading with the end footer shown; a page of 10 completes, so
        // the next scroll to the bottom asks again.
        if (courseList == null || courseList.size < 10) {
            resultAdapter.loadMoreEnd(false)
        } else {
            resultAdapter.loadMoreComplete()
        }
    }

    override fun showSearchHistory(searchContexts: List<String>) {
        historyAdapter.replaceData(searchContexts)
    }

    override fun addSearchHistory(searchContent: String) {
        // The new entry is appended to the end of the history shown.
        historyAdapter.addData(listOf(searchContent))
    }
}
