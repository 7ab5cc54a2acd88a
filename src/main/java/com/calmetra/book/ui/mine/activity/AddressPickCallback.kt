/*
 * Receives the address picker's result and writes the chosen province and city back into the user
 * edit screen, reached through the listener's activity; if setup fails it shows a short toast
 * instead.
 */
package com.calmetra.book.ui.mine.activity

import android.widget.Toast
import cn.qqtheme.framework.entity.City
import cn.qqtheme.framework.entity.County
import cn.qqtheme.framework.entity.Province
import com.calmetra.book.R
import com.calmetra.book.util.AddressPickTask
import com.calmetra.book.widget.SelectView

class AddressPickCallback(private val listener: AddressPickOnClickListener) : AddressPickTask.Callback {
    override fun onAddressInitFailed() {
        Toast.makeText(listener.activity, "数据初始化失败", Toast.LENGTH_SHORT).show()
    }

    override fun onAddressPicked(
        province: Province,
        city: City,
        county: County?
    ) {
        // Only province and city are stored and shown together in the selector; the county is
        // ignored, since the click listener hides that column.
        listener.activity.mProvince = province.areaName
        listener.activity.mCity = city.areaName
        listener.activity.findViewById<SelectView>(R.id.sv_city).setResult(
            province.areaName +
                    city.areaName)
                listener.activity.saveBtnEnableControl()
    }
}
