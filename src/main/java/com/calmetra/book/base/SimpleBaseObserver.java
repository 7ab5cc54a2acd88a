/*
 * Observes RxJava requests made outside presenters and reports results through toasts on the given
 * Context, plus an optional loading dialog or pull-to-refresh indicator. onSubscribe registers the
 * subscription with a SimpleActivity context, keeps it and starts whichever indicator was
 * supplied. onComplete and onError dispose it and stop the indicators. onNext hands success to
 * onSuccess and toasts fixed messages for the known failure codes. On a token-expired code it runs
 * a nested refresh observer that saves the new tokens in RuntimePool and SharedPreUtils, or opens
 * login if the refresh gets the same code.
 */
package com.calmetra.book.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calmetra.book.app.RuntimePool;
import com.calmetra.book.model.bean.BaseRespBean;
import com.calmetra.book.model.bean.ObjectResp;
import com.calmetra.book.model.bean.RefreshToken;
import com.calmetra.book.model.bean.user.TokenBean;
import com.calmetra.book.model.http.RetrofitClient;
import com.calmetra.book.model.http.api.UserApi;
import com.calmetra.book.ui.LoginActivity;
import com.calmetra.book.util.SharedPreUtils;
import com.calmetra.book.widget.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public abstract class SimpleBaseObserver<T extends BaseRespBean> implements Observer<T> {
    private Context mContext;
    private int mTag;
    /**
     * Kept so that onComplete and onError can dispose it; it is protected so subclasses can cancel
     * the request early.
     */
    protected Disposable disposable;
    private String mErrorMsg;
    private LoadingDialog mLoadingDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean isRefreshToken = false;

    public SimpleBaseObserver(Context context, int tag) {
        mContext = context;
        mTag = tag;
    }

    public SimpleBaseObserver(Context context, int tag, LoadingDialog loadingDialog) {
        mContext = context;
        mTag = tag;
        mLoadingDialog = loadingDialog;
    }

    public SimpleBaseObserver(Context context, int tag, String errorMsg) {
        mContext = context;
        mTag = tag;
        mErrorMsg = errorMsg;
    }

    /**
     * This constructor drives the pull-to-refresh spinner instead of a dialog and leaves mTag at
     * 0.
     */
    public SimpleBaseObserver(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        mContext = context;
        mSwipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Private so that only refreshToken builds an observer with isRefreshToken true; it has no
     * indicators and no custom message.
     */
    private SimpleBaseObserver(Context context, boolean isRefreshToken){
        mContext = context;
        this.isRefreshToken = isRefreshToken;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Only a SimpleActivity context offers addDisposable; with any other context the
        // subscription is held only in the field below.
        if (mContext instanceof SimpleActivity){
            ((SimpleActivity)mContext).addDisposable(d);
        }
        disposable = d;
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void onNext(T t) {
        switch (t.getCode()) {
            case 10000:// 请求成功
                if (t.isSuccess()) onSuccess(t);
                else onFailed(t);
                break;
            case 10001:// 刷新令牌
                // A second 10001 on the nested refresh observer opens login from the application
                // context; FLAG_ACTIVITY_NEW_TASK is required because that context is not an
                // Activity.
                if (isRefreshToken) {
                    Context context = RuntimePool.Companion.getInstance().getAppContext();
                    Intent logoutIntent = new Intent(context, LoginActivity.class);
                    logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(logoutIntent);
                } else {
                    // The request that got 10001 is not replayed; subclasses react through
                    // onTokenRefreshed.
                    refreshToken();
                }
                break;
            case 10002:// 令牌不存在
                Toast.makeText(mContext, "令牌不存在", Toast.LENGTH_SHORT).show();
                break;
            case 10003:// 请求参数不全
                Toast.makeText(mContext, "请求参数不全", Toast.LENGTH_SHORT).show();
                break;
            case 10004:// 请求参数签名错误
                Toast.makeText(mContext, "请求参数签名错误", Toast.LENGTH_SHORT).show();
                break;
            case 10005:// 请求已经过期
                Toast.makeText(mContext, "请求已经过期", Toast.LENGTH_SHORT).show();
                break;
            case 10006:// 没有找到相关的请求
                Toast.makeText(mContext, "没有找到相关的请求", Toast.LENGTH_SHORT).show();
                break;
            case 10007:// 前方拥挤，请稍后再试
                Toast.makeText(mContext, "前方拥挤，请稍后再试", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Throwable e) {
        // A non-empty custom message replaces the network toast; null or empty falls back to it.
        if (mErrorMsg != null && !TextUtils.isEmpty(mErrorMsg)) {
            Toast.makeText(mContext, mErrorMsg, Toast.LENGTH_SHORT).show();
        } else {
            if (e instanceof HttpException) {
                Toast.makeText(mContext, "请检查网络状况", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "请检查网络状况", Toast.LENGTH_SHORT).show();
            }
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onComplete() {
        // Repeats the cleanup from onError, so the dialog and spinner stop whichever way the
        // stream ends.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 刷新令牌
     */
    private void refreshToken() {
        // onComplete in this class does not read this flag, so the outer indicators stop as soon
        // as the outer stream completes, even while the refresh is still running.
        isRefreshToken = true;
        RetrofitClient.getService(UserApi.class).refreshToken(new RefreshToken(RuntimePool.Companion.getInstance().getRefreshToken()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleBaseObserver<ObjectResp<TokenBean>>(mContext,true) {
                    @Override
                    public void onSuccess(ObjectResp<TokenBean> t) {
                        RuntimePool.Companion.getInstance().setAccessToken(t.getBody().getAccessToken());
                        RuntimePool.Companion.getInstance().setRefreshToken(t.getBody().getRefreshToken());
                        RuntimePool.Companion.getInstance().setStudentGuid(t.getBody().getStudentGuid());
                        SharedPreUtils.getInstance().saveValue("accessToken", t.getBody().getAccessToken());
                        SharedPreUtils.getInstance().saveValue("refreshToken", t.getBody().getRefreshToken());
                        SharedPreUtils.getInstance().saveValue("studentGuid", t.getBody().getStudentGuid());
                        // Calls the outer observer's hook, which does nothing unless overridden.
                        SimpleBaseObserver.this.onTokenRefreshed();
                    }
                });
    }

    /**
     * No-op by default; a subclass can override it to act after the new tokens are stored, for
     * example by sending its request again.
     */
    public void onTokenRefreshed() {

    }

    public abstract void onSuccess(T t);

    /**
     * Reached for code 10000 when isSuccess is false; it toasts the server's message.
     */
    public void onFailed(T t) {
        Toast.makeText(mContext, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
