/*
 * Holds the callback that HighLight runs once, after the decor view's next layout pass.
 */
package com.calmetra.book.widget.highlight.interfaces;

/**
 * HighLight 的回调
 */
public interface HighLightInterface {

    interface OnLayoutCallback {
        void onLayouted();
    }
}
