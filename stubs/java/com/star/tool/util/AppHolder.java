/*
 * Part of the stand-in for the private com.star.tool utility library (no registry serves it): the
 * running Application, for the utilities that take no Context.
 */
package com.star.tool.util;

import android.app.Application;

final class AppHolder {

    private AppHolder() {
    }

    static Application get() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
