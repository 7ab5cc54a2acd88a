/*
 * Click handler that shows the single-choice string picker it was given on every click.
 */
package com.calmetra.book.ui.mine.activity

import android.view.View
import cn.qqtheme.framework.picker.SinglePicker

class GradePickerOnClickListener(private val gradePicker: SinglePicker<String>) : View.OnClickListener {

    override fun onClick(v: View?) {
        gradePicker.show()
    }

}
