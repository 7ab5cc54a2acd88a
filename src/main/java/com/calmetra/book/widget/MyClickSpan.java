package com.calmetra.book.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable span in its own colour, underlined or not; callers override onClick.
 */
public class MyClickSpan extends ClickableSpan {

    private final int mColor;
    private final boolean mUnderline;

    public MyClickSpan(int color, boolean underline) {
        mColor = color;
        mUnderline = underline;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(mUnderline);
    }
}
