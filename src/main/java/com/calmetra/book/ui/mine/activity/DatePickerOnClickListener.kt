/*
 * Click handler that shows the date picker it was built with on every click.
 */
package com.calmetra.book.ui.mine.activity

import android.view.View
import cn.qqtheme.framework.picker.DatePicker

class DatePickerOnClickListener(private val datePicker: DatePicker) : View.OnClickListener {

    override fun onClick(v: View?) {
        datePicker.show()
    }

}
