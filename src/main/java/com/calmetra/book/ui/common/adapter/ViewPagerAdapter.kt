/*
 * Pages over a fixed list of prebuilt views. Each page's key object is the view itself; it is
 * added to the container when the pager needs it and removed when the pager drops it.
 */
package com.calmetra.book.ui.common.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * A pager over views that are already built: page i is views[i].
 */
class ViewPagerAdapter(var views: MutableList<View>) : PagerAdapter() {

    override fun getCount(): Int {
        return views.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity comparison works because instantiateItem returns the view itself as the page
        // key.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
