/*
 * Stand-in for BasePopupWindow of the private com.star.tool widget library (no registry serves
 * it), written from how this app calls it: only its dismiss listener type is used.
 */
package com.star.tool.widget.popup.basepopup;

import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    public static abstract class OnDismissListener implements PopupWindow.OnDismissListener {
    }
}
