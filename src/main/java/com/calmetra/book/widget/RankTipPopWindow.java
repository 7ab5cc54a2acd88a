/*
 * Wraps the inflated tip layout in a popup sized to its content, and the caller chooses where to
 * show it. A tap on the bubble dismisses it through the content view's listener, and an outside
 * tap dismisses it through the popup's outside-touch handling.
 */
package com.calmetra.book.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calmetra.book.R;

/**
 * 指向“排行榜”的一次性提示气泡，点它或点外面就关闭。
 */
public class RankTipPopWindow extends PopupWindow {

    public RankTipPopWindow(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_rank_tip, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A colour of 0 is fully transparent, so the bubble shape comes only from the layout.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        // Focusable lets the popup take the back key, and pressing back closes it.
        setFocusable(true);
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
