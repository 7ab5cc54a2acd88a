/*
 * Builds and starts a fresh province-and-city picker task on each click, with its result routed
 * through a new callback.
 */
package com.calmetra.book.ui.mine.activity

import android.view.View
import com.calmetra.book.util.AddressPickTask

class AddressPickOnClickListener(val activity: UserEditActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val task = AddressPickTask(activity)
        task.setHideProvince(false)
        task.setHideCounty(true)
        task.setCallback(AddressPickCallback(this))
        // When a province is already stored, the stored province and city are passed in; otherwise
        // the task starts with no arguments.
        if (!activity.mProvince.isNullOrEmpty()) {
            task.execute(
                activity.mProvince,
                activity.mCity
            )
        } else {
            task.execute()
        }
    }

}
