/*
 * The rule text is built in onCreate from a fixed opening sentence plus one line per entry in
 * RuntimePool's shared check-in config list. The dialog fills the screen over a transparent window
 * background. The center button dismisses it. Outside touches and the back key keep their default
 * cancel behaviour.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.calmetra.book.R;
import com.calmetra.book.app.RuntimePool;
import com.calmetra.book.model.bean.task.CheckInConfigBean;

import java.util.List;

/**
 * Full-screen dialog with the check-in rules: the stars each streak length earns, from the
 * check-in config the start screen loaded.
 */
public class CheckInRuleDialog extends Dialog {

    /**
     * The context must be an Activity, or the cast throws.
     */
    public CheckInRuleDialog(Context context) {
        super(context, R.style.PopWindowStyle);
        setOwnerActivity((Activity) context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_check_in_rule);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        StringBuilder rules = new StringBuilder("每天可打卡一次，中断后重新计算连续天数。");
        List<CheckInConfigBean> configList = RuntimePool.Companion.getInstance().getCheckInConfigList();
        // A null list leaves only the opening sentence, the same result an empty list gives.
        if (configList != null) {
            for (CheckInConfigBean config : configList) {
                rules.append("\n连续打卡第").append(config.getStarNum());
                // A one-day range prints a single number, while differing bounds print both. Start
                // 1, end 1, bonus 2 appends 连续打卡第1天：奖励2颗星星, and start 3, end 6 appends 连续打卡第3~6天.
                if (config.getEndNum() != config.getStarNum()) {
                    rules.append("~").append(config.getEndNum());
                }
                rules.append("天：奖励").append(config.getBonus()).append("颗星星");
            }
        }
        ((TextView) findViewById(R.id.tv_desc)).setText(rules.toString());
        findViewById(R.id.center_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
