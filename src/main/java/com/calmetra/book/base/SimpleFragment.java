/*
 * Gives fragments a shared lifecycle skeleton. onAttach keeps the host as both Activity and
 * Context, onCreateView inflates the subclass layout from getLayoutId along with a separate
 * default view, and onViewCreated then hands off to initView. onHiddenChanged turns a return to
 * visibility into an onShow call. The three inner listener classes wrap view clicks, item clicks
 * and item-child clicks so that each tap first checks for a stored access token: with one, the
 * subclass's afterCheck runs; without one, the login screen is started for a result from this
 * fragment.
 */
package com.calmetra.book.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter;
import com.star.tool.util.StringUtils;
import com.calmetra.book.R;
import com.calmetra.book.app.RuntimePool;
import com.calmetra.book.ui.LoginActivity;

/**
 * Fragment 基类，与 SimpleActivity 对应
 */
public abstract class SimpleFragment extends Fragment {

    public Activity mActivity;
    public Context mContext;
    private View mDefaultView;

    /**
     * @return 布局
     */
    protected abstract int getLayoutId();

    /**
     * 初始化界面/事件/数据，布局创建后调用
     */
    protected abstract void initView();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; mActivity is later the Context of the
        // login Intent.
        mActivity = (Activity) context;
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so it is not part of the fragment's layout; a fresh one is
        // made on each onCreateView and reached through getDefaultView.
        mDefaultView = inflater.inflate(R.layout.common_default_view, null);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs only after the layout exists, so subclasses can look up their views in it.
        initView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change to shown calls onShow; onHiddenChanged fires on hide and show changes, not
        // on the fragment's first display.
        if (!hidden) {
            onShow();
        }
    }

    /**
     * 重新显示时调用
     */
    protected void onShow() {
    }

    /**
     * 页面名称
     */
    protected String configPageName() {
        return getClass().getSimpleName();
    }

    protected View getDefaultView() {
        return mDefaultView;
    }

    private boolean isLogin() {
        // Logged in means the runtime pool holds a non-empty access token, the same token
        // RetrofitClient attaches to requests.
        return !StringUtils.isEmpty(RuntimePool.Companion.getInstance().getAccessToken());
    }

    private void goLogin() {
        // Started from the fragment rather than the activity, so the result is delivered to this
        // fragment's onActivityResult.
        startActivityForResult(new Intent(mActivity, LoginActivity.class), 17745);
    }

    /**
     * 点击事件监听器封装
     * 点击触发回调时如果没有登录则跳转到登录界面
     */
    public abstract class OnClickListenerWithLoginCheck implements View.OnClickListener {

        /**
         * An inner class so it can call the enclosing fragment's private isLogin and goLogin; the
         * same holds for the two item listeners below.
         */
        @Override
        public void onClick(View view) {
            if (isLogin()) afterCheck(view);
            else goLogin();
        }

        protected abstract void afterCheck(View v);
    }

    /**
     * 条目点击事件监听器封装
     */
    public abstract class OnItemCLickListenerWithLoginCheck implements BaseQuickAdapter.OnItemClickListener {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            if (isLogin()) afterCheck(adapter, view, position);
            else goLogin();
        }

        protected abstract void afterCheck(BaseQuickAdapter adapter, View view, int i);
    }

    /**
     * 条目子控件点击事件监听器封装
     */
    public abstract class OnItemChildCLickListenerWithLoginCheck implements BaseQuickAdapter.OnItemChildClickListener {
        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            if (isLogin()) afterCheck(adapter, view, position);
            else goLogin();
        }

        protected abstract void afterCheck(BaseQuickAdapter adapter, View view, int i);
    }
}
