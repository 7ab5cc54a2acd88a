/*
 * A plain view whose height follows setProgress, which writes the value in as pixels and requests
 * a new layout.
 */
package com.calmetra.book.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度随progress变化的view
 *
 */
public class ViewHolder extends View {
    int progress = 0;

    public ViewHolder(Context context, AttributeSet set) {
        super(context, set);
    }
    public int getProgress() {
        return progress;
    }

    /**
     * Layout params must already exist, as they are written without a null check; progress 120
     * gives a 120px height.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // 通过修改它的layoutParams参数定义其高度
        getLayoutParams().height = progress;
        // 重新布局
        requestLayout();
        System.out.println("AAAAAAAAAAAAAA:"+progress);
    }
}
