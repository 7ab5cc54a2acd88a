/*
 * Opens the address picker with counties hidden, then turns the picked province and city into the
 * activity's read-rank filter. It updates the read_province label, stores the province and city
 * names in the activity, and reloads the read rank list.
 */
package com.calmetra.book.ui.task.activity

import android.view.View
import android.widget.Toast

import cn.qqtheme.framework.entity.City
import cn.qqtheme.framework.entity.County
import cn.qqtheme.framework.entity.Province

import com.calmetra.book.R
import com.calmetra.book.util.AddressPickTask
import com.calmetra.book.widget.WrapCornerSelectView

class ReadProvinceClickListener(private val activity: RankListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val task = AddressPickTask(activity, true)
        task.hideProvince = false
        task.hideCounty = true
        task.callback = object : AddressPickTask.Callback {
            override fun onAddressInitFailed() {
                // An init failure only shows a toast, so the filter fields and the list keep their
                // previous values.
                Toast.makeText(activity, "数据初始化失败", Toast.LENGTH_SHORT).show()
            }

            // County is hidden, so it may be absent
            override fun onAddressPicked(province: Province, city: City, county: County?) {
                if (province.areaName == "全国") {
                    // Whole country: no province or city filter
                    (activity.findViewById<WrapCornerSelectView>(R.id.read_province)).setResult(province.areaName)
                    activity.mReadProvinceName = ""
                    activity.mReadCityName = ""
                } else if (city.areaName == "全部") {
                    (activity.findViewById<WrapCornerSelectView>(R.id.read_province)).setResult(province.areaName)
                    // A real province with the city entry "全部" filters by province only, so the
                    // city filter is cleared and the label shows just the province.
                    activity.mReadProvinceName = province.areaName
                    activity.mReadCityName = ""
                } else {
                    (activity.findViewById<WrapCornerSelectView>(R.id.read_province)).setResult(province.areaName + city.areaName)
                    activity.mReadProvinceName = province.areaName
                    activity.mReadCityName = city.areaName
                }
                // Runs after every branch, so the list is reloaded with the filter values just
                // set.
                activity.getReadRankList()
            }

        }
        task.execute()
    }
}
