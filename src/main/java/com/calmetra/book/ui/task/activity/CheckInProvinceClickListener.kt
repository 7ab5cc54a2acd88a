/*
 * Opens the address picker with provinces shown and counties hidden on each click, passing the
 * picked result to CheckInProvinceAddressCallback for this activity.
 */
package com.calmetra.book.ui.task.activity

import android.view.View

import com.calmetra.book.util.AddressPickTask

class CheckInProvinceClickListener(private val activity: RankListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val task = AddressPickTask(activity, true)
        task.hideProvince = false
        task.hideCounty = true
        task.callback = CheckInProvinceAddressCallback(activity)
        task.execute()
    }
}
