/*
 * Responds to every uncaught exception only by calling ActivityManagerUtils.finishProgram, without
 * logging the exception or rethrowing it.
 */
package com.calmetra.book.util;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        ActivityManagerUtils.finishProgram();
    }
}
