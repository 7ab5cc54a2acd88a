/*
 * Turns an address chosen in the picker into the check-in ranking's region filter, then reloads
 * that ranking. It writes the activity's filter fields and label directly, so the next
 * getCheckInRankList request reads the new values.
 */
package com.calmetra.book.ui.task.activity

import android.widget.Toast

import cn.qqtheme.framework.entity.City
import cn.qqtheme.framework.entity.County
import cn.qqtheme.framework.entity.Province

import com.calmetra.book.util.AddressPickTask

import kotlinx.android.synthetic.main.activity_rank_list.*

class CheckInProvinceAddressCallback(val activity: RankListActivity) : AddressPickTask.Callback {

    override fun onAddressInitFailed() {
        Toast.makeText(activity, "数据初始化失败", Toast.LENGTH_SHORT).show()
    }

    override fun onAddressPicked(province: Province, city: City, county: County?) {
        // Choosing "全国" clears both filters, so the request sends empty province and city names.
        if (province.areaName == "全国") {
            activity.check_in_province.setResult(province.areaName)
            activity.mCheckInProvinceName = ""
            activity.mCheckInCityName = ""
        }else if(city.areaName == "全部"){
            activity.check_in_province.setResult(province.areaName)
            activity.mCheckInProvinceName = province.areaName
            activity.mCheckInCityName = ""
        }
        else{
            activity.check_in_province.setResult("${province.areaName}${city.areaName}")
            activity.mCheckInProvinceName = province.areaName
            activity.mCheckInCityName = city.areaName
        }
        activity.getCheckInRankList()
    }
}
