package com.calmetra.book.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Base for activities that own a presenter. The presenter is bound to this view from the moment
 * the layout is set until the activity is destroyed.
 */
public abstract class BaseActivity<T extends BasePresenter> extends SimpleActivity implements BaseView {
    public T mPresenter;

    protected abstract void initPresenter();

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        // Runs before initEventAndData, so the presenter is ready when the screen starts loading.
        initPresenter();
        mPresenter.attach(this);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) mPresenter.dettach();
        super.onDestroy();
    }

    /**
     * 弹出软键盘
     */
    public void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 错误提示
     */
    @Override
    public void showErrorMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 主界面
     */
    @Override
    public void stateMain() {

    }

    /**
     * 显示加载
     */
    @Override
    public void stateLoading() {

    }

    /**
     * 错误页面
     */
    @Override
    public void stateError() {

    }

    /**
     * 空页面
     */
    @Override
    public void stateEmpty() {

    }
}
