/*
 * Specialises CommonYesNoDialog by setting its description and both button labels once the base
 * onCreate has run.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.os.Bundle;

/**
 * The confirm dialog for turning the check-in reminder off.
 */
public class YesNoTipDialog extends CommonYesNoDialog {

    public YesNoTipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate is called before the texts are set.
        super.onCreate(savedInstanceState);
        setDesc("关闭后将不再收到打卡提醒，确定关闭吗？");
        setBtnText("确定关闭", "再想想");
    }

    /**
     * Adds nothing to the base listener type and only gives callers a name for it under this
     * class.
     */
    public interface OnYesNoClickListener extends CommonYesNoDialog.OnYesNoClickListener {
    }
}
