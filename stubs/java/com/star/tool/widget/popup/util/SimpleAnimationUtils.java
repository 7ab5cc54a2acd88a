/*
 * Stand-in for SimpleAnimationUtils of the private com.star.tool widget library (no registry
 * serves it), written from how this app calls it: only its listener adapter is used.
 */
package com.star.tool.widget.popup.util;

import android.view.animation.Animation;

public final class SimpleAnimationUtils {

    private SimpleAnimationUtils() {
    }

    /** An Animation.AnimationListener that does nothing, for overriding the one callback needed. */
    public static class AnimationListenerAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
