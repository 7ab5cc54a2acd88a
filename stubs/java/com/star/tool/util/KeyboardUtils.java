/*
 * Stand-in for KeyboardUtils of the private com.star.tool utility library (no registry serves
 * it), written from how this app calls it: showing and hiding the soft keyboard.
 */
package com.star.tool.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showSoftInput(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view) {
        imm(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Drops the activity's soft-input listener; this app registers none, so there is none to drop. */
    public static void unregisterSoftInputChangedListener(Activity activity) {
    }
}
