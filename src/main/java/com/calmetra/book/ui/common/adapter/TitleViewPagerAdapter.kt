/*
 * Pairs tab titles with fragments for a ViewPager; only the page on screen is resumed.
 */
package com.calmetra.book.ui.common.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class TitleViewPagerAdapter(var fm: FragmentManager, var titles: List<String>, var fragments: List<Fragment>) :FragmentStatePagerAdapter(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {


    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        // The page count comes from titles, so fragments must be at least as long or getItem
        // fails.
        return titles.size
    }

    //页卡标题
    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
