package com.calmetra.book.widget;

import android.content.Context;
import android.app.Dialog;

import com.calmetra.book.R;

/**
 * The home page's grade chooser. HomeFragment only keeps a field of this type; nothing shows it.
 */
public class HomeSelectGradeDialog extends Dialog {

    public HomeSelectGradeDialog(Context context) {
        super(context, R.style.PopWindowStyle);
    }
}
