/*
 * Stand-in for LoadMoreView of the short-video demo's adapter library (no registry serves it),
 * written from how this app calls it: the description of a custom load-more row (its layout and
 * the ids of its loading, failed and end views). BaseQuickAdapter builds its own row in code.
 */
package com.aliyun.svideo.common.baseAdapter;

public abstract class LoadMoreView {

    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
