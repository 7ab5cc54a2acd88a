/*
 * Shows collections as two swipeable tabs, books and book lists, each backed by its own fragment
 * and labelled from a matching title list.
 */
package com.calmetra.book.ui.mine.activity

import android.view.View
import androidx.fragment.app.Fragment
import com.star.tool.util.StatusBarUtil
import com.calmetra.book.R
import com.calmetra.book.base.SimpleActivity
import com.calmetra.book.ui.common.adapter.TitleViewPagerAdapter
import com.calmetra.book.ui.mine.fragment.CollectionAlbumFragment
import com.calmetra.book.ui.mine.fragment.CollectionBookFragment
import kotlinx.android.synthetic.main.activity_my_collection.*

/**
 * 我的收藏
 **/
class MyCollectionActivity : SimpleActivity() {

    private val titles = mutableListOf<String>()
    private val fragments = mutableListOf<Fragment>()

    override fun getLayout(): Int {
        return R.layout.activity_my_collection
    }

    override fun configStatusBar() {
        StatusBarUtil.setColor(this, resources.getColor(R.color.white), 0)
        val decorView = window
            .decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun initEventAndData() {
        // Titles are added in the same order as the fragments below, so index 0 labels
        // CollectionBookFragment and index 1 labels CollectionAlbumFragment.
        titles.add("书籍")
        titles.add("书单")

        fragments.add(CollectionBookFragment())
        fragments.add(CollectionAlbumFragment())

        val adapter = TitleViewPagerAdapter(supportFragmentManager, titles, fragments)
        view_pager.adapter = adapter
        // Runs after the pager has its adapter, so the tabs can take their labels from it.
        sliding_tab.setupWithViewPager(view_pager)

        // With only two pages, a limit of 3 keeps both fragments alive once created, so switching
        // tabs does not rebuild either one.
        view_pager.offscreenPageLimit = 3
    }

}
