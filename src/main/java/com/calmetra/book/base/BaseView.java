/*
 * Callbacks a screen implements so that observers can show errors and switch between main,
 * loading, error and empty states.
 */
package com.calmetra.book.base;

public interface BaseView {
    /**
     * 错误提示
     */
    void showErrorMsg(String msg);

    /**
     * 主界面
     */
    void stateMain();

    /**
     * 加载中
     */
    void stateLoading();

    /**
     * 错误页面
     */
    void stateError();

    /**
     * 空页面
     */
    void stateEmpty();
}
