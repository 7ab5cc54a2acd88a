/*
 * Base activity that fixes the startup order, tracks Rx subscriptions for cancellation and gates
 * actions behind a login check. onCreate runs the theme hook, sets the layout, calls
 * onViewCreated, styles the status bar and inflates a placeholder view before calling
 * initEventAndData. After that, activities that override needLogin open LoginActivity when
 * RuntimePool holds no access token. Subscriptions are cleared and the activity is unregistered
 * from ActivityManagerUtils in onDestroy. The inner listener classes repeat the token check on
 * each click before passing the event on.
 */
package com.calmetra.book.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.aliyun.svideo.common.baseAdapter.BaseQuickAdapter;
import com.star.tool.util.StatusBarUtil;
import com.star.tool.util.StringUtils;
import com.calmetra.book.R;
import com.calmetra.book.app.RuntimePool;
import com.calmetra.book.ui.LoginActivity;
import com.calmetra.book.util.ActivityManagerUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 界面基类
 */

public abstract class SimpleActivity extends AppCompatActivity {

    private CompositeDisposable mCompositeDisposable;//将所有的disposable持有，当界面销毁的时候，将所有任务设置为取消，避免内存泄漏
    public Activity mContext;
    private View mDefaultView;

    /**
     * @return 布局
     */
    protected abstract int getLayout();

    /**
     * 操作/事件/数据加载
     */
    protected abstract void initEventAndData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // configTheme runs before setContentView, so a theme set there applies to the inflated
        // layout.
        configTheme();
        setContentView(getLayout());
        // mContext is assigned after setContentView, so getLayout and configTheme must not rely on
        // it.
        mContext = this;
        onViewCreated();
        configStatusBar();
        mDefaultView = View.inflate(mContext, R.layout.common_default_view,null);
        initEventAndData();

        // The check runs after initEventAndData, so the subclass setup has already run when login
        // opens; 17745 is the same request code the click listeners use.
        if (needLogin() && StringUtils.isEmpty(RuntimePool.Companion.getInstance().getAccessToken())){
            startActivityForResult(new Intent(this, LoginActivity.class), 17745);
        }
        ActivityManagerUtils.add(this);
    }

    /**
     * 设置布局后调用
     */
    protected void onViewCreated() {
    }

    /**
     * 将Disposable加入
     */
    public void addDisposable(Disposable disposable) {
        // Created lazily, so activities that never subscribe allocate no container.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) {
            // clear disposes every held subscription but leaves the container usable, unlike
            // dispose.
            mCompositeDisposable.clear();
        }
        ActivityManagerUtils.remove(this);
    }

    //禁止字体跟随系统字体变化
    @Override
    public Resources getResources() {
        // Resets the configuration to defaults on every resource lookup, which keeps fontScale at
        // its default regardless of the system setting.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 配置状态栏
     */
    protected void configStatusBar() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this,getResources().getColor(R.color.transparent),0);
    }

    /**
     * 配置主题
     */
    protected void configTheme(){
    }

    /**
     * 检查是否需要登录
     */
    protected boolean needLogin(){
        return false;
    }

    protected View getDefaultView(){
        return mDefaultView;
    }

    /**
     * Adds the view at index 1 of the layout root, the first child of android.R.id.content, so it
     * stacks above the child at index 0. The root must be a ViewGroup that already has at least
     * one child, or addView throws.
     */
    protected void addDefaultView(Activity activity, View view){
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0)).addView(view,1,params);
    }

    /**
     * Removes the view from the same root; a view that is not a child there is left alone.
     */
    protected void removeDefaultView(Activity activity, View view){
        ((ViewGroup) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0)).removeView(view);
    }

    /**
     * 点击事件监听器封装
     * 点击触发回调时如果没有登录则跳转到登录界面
     */
    public abstract class OnClickListenerWithLoginCheck implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // An empty access token opens LoginActivity and skips afterCheck, so the user has to
            // tap again after logging in.
            if (StringUtils.isEmpty(RuntimePool.Companion.getInstance().getAccessToken())){
                Intent intent = new Intent(SimpleActivity.this, LoginActivity.class);
                startActivityForResult(intent, 17745);
            }else {
                afterCheck(view);
            }
        }

        protected abstract void afterCheck(View v);
    }

    /**
     * 条目点击事件监听器封装
     * 点击触发回调时如果没有登录则跳转到登录界面
     */
    public abstract class OnItemCLickListenerWithLoginCheck implements BaseQuickAdapter.OnItemClickListener{
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Same gate for adapter item clicks; the position reaches afterCheck unchanged.
            if (StringUtils.isEmpty(RuntimePool.Companion.getInstance().getAccessToken())){
                Intent intent = new Intent(SimpleActivity.this, LoginActivity.class);
                startActivityForResult(intent, 17745);
            }else {
                afterCheck(adapter,view,position);
            }
        }

        protected abstract void afterCheck(BaseQuickAdapter adapter, View view, int i);
    }
}
