/*
 * Gives the adapter library's load-more footer its layout, returning 0 for the loading, failure
 * and end view ids.
 */
package com.calmetra.book.widget;

import com.aliyun.svideo.common.baseAdapter.LoadMoreView;
import com.calmetra.book.R;

public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return 0;
    }

    @Override
    protected int getLoadFailViewId() {
        return 0;
    }

    @Override
    protected int getLoadEndViewId() {
        return 0;
    }
}
