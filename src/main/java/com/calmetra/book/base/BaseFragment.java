/*
 * Binds a presenter to the fragment's view lifecycle and supplies default screen-state callbacks.
 * The presenter is created and attached before the superclass inflates the layout, and it is
 * detached when the view is destroyed. Errors appear as short toasts, and the four state callbacks
 * do nothing unless a subclass overrides them.
 */
package com.calmetra.book.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class BaseFragment<T extends BasePresenter> extends SimpleFragment implements BaseView {
    public T mPresenter;

    protected abstract void initPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initPresenter must assign mPresenter, because the attach call below dereferences it
        // without a null check.
        initPresenter();
        mPresenter.attach(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) mPresenter.dettach();
    }

    /**
     * 错误提示
     */
    @Override
    public void showErrorMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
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
