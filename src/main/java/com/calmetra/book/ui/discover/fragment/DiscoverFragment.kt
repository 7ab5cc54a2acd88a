/*
 * Hosts three DiscoverListFragment pages in a ViewPager, with a SlidingTabLayout tab strip tied to
 * it. Each page receives its type code as the string argument keyDiscoverType. The titles and
 * fragments lists are filled in parallel and passed together to TitleViewPagerAdapter. Selecting a
 * page copies that page's title into tv_title.
 */
package com.calmetra.book.ui.discover.fragment

import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.star.tool.widget.SlidingTabLayout
import com.calmetra.book.R
import com.calmetra.book.base.SimpleFragment
import com.calmetra.book.ui.common.adapter.TitleViewPagerAdapter

class DiscoverFragment : SimpleFragment() {
    /**
     * titles and fragments must stay the same length and order, because index i in titles labels
     * fragments[i] in the pager adapter and in onPageSelected.
     */
    private var titles: MutableList<String> = ArrayList()
    private val fragments: MutableList<Fragment> = ArrayList()


    override fun getLayoutId(): Int {
        return R.layout.fragment_discover;
    }

    override fun initView() {
        titles.add("好词好句")
        titles.add("精彩故事")
        titles.add("活动专区")

        var discoverListFragment1 = DiscoverListFragment()
        discoverListFragment1.getArguments()
        val bundle1 = Bundle()
        // Type codes follow tab order: page 0 gets "1", page 1 gets "3", and page 2 gets "4".
        bundle1.putString("keyDiscoverType", "1")
        discoverListFragment1.setArguments(bundle1)
        fragments.add(discoverListFragment1)

        var discoverListFragment2 = DiscoverListFragment()
        val bundle2 = Bundle()
        bundle2.putString("keyDiscoverType", "3")
        discoverListFragment2.setArguments(bundle2)
        fragments.add(discoverListFragment2)

        var discoverListFragment3 = DiscoverListFragment()
        val bundle3 = Bundle()
        bundle3.putString("keyDiscoverType", "4")
        discoverListFragment3.setArguments(bundle3)
        fragments.add(discoverListFragment3)
        // The adapter is attached before the tab layout is tied to the same ViewPager found by
        // R.id.view_pager.
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter =
            TitleViewPagerAdapter(childFragmentManager, titles, fragments)

        requireView().findViewById<SlidingTabLayout>(R.id.sliding_tab)
            .setupWithViewPager(requireView().findViewById(R.id.view_pager))

        // A limit of 4 exceeds the three pages, so once created, every page stays alive rather
        // than being destroyed when swiped away.
        requireView().findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 4
        requireView().findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // position indexes titles directly; for example, position 1 shows "精彩故事". ViewPager
            // does not call this for the first page shown at start, so tv_title only changes after
            // the first page change.
            override fun onPageSelected(position: Int) {
                requireView().findViewById<TextView>(R.id.tv_title).text = titles.get(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }
}
