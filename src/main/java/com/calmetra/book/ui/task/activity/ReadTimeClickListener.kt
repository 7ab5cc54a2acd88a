/*
 * Shows the string picker passed in through the constructor each time the bound view is clicked.
 */
package com.calmetra.book.ui.task.activity

import android.view.View

import cn.qqtheme.framework.picker.SinglePicker

class ReadTimeClickListener(private val timePicker: SinglePicker<String>) : View.OnClickListener {
    override fun onClick(v: View?) {
        timePicker.show()
    }
}
