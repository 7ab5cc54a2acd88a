/*
 * Handles the responses of a presenter-bound RxJava request by their server code and drives the
 * presenter's view through its loading, error and main states. onSubscribe hands the subscription
 * to the presenter and shows loading. onNext passes success to the subclass's onSuccess and shows
 * fixed messages for other codes. A token-expired code starts a nested refresh request; its
 * observer stores the new tokens in RuntimePool and SharedPreUtils and then calls
 * onTokenRefreshed. If the refresh request itself returns the expired code, it opens login
 * instead.
 */
package com.calmetra.book.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calmetra.book.app.RuntimePool;
import com.calmetra.book.model.bean.BaseRespBean;
import com.calmetra.book.model.bean.ObjectResp;
import com.calmetra.book.model.bean.RefreshToken;
import com.calmetra.book.model.bean.user.TokenBean;
import com.calmetra.book.model.http.RetrofitClient;
import com.calmetra.book.model.http.api.UserApi;
import com.calmetra.book.ui.LoginActivity;
import com.calmetra.book.util.SharedPreUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

public abstract class BaseObserver<T extends BaseRespBean> implements Observer<T> {
    private BasePresenter mPresenter;
    private String mErrorMsg;
    /**
     * Defaults to true, so onError switches to the error page unless a constructor passes false.
     */
    private boolean isShowErrorState = true;
    /**
     * Chooses whether code 10001 triggers a refresh or opens login, and whether onComplete
     * restores the main state.
     */
    private boolean isRefreshToken = false;

    protected BaseObserver(BasePresenter basePresenter) {
        mPresenter = basePresenter;
    }

    protected BaseObserver(BasePresenter basePresenter, String errorMsg) {
        mPresenter = basePresenter;
        mErrorMsg = errorMsg;
    }

    protected BaseObserver(BasePresenter basePresenter, String errorMsg, boolean isShowErrorState) {
        mPresenter = basePresenter;
        mErrorMsg = errorMsg;
        this.isShowErrorState = isShowErrorState;
    }

    protected BaseObserver(BasePresenter basePresenter, boolean isShowErrorState) {
        mPresenter = basePresenter;
        this.isShowErrorState = isShowErrorState;
    }

    /**
     * Private so that only refreshToken creates an observer with isRefreshToken already true; that
     * observer opens login instead of starting another refresh.
     */
    private BaseObserver(BasePresenter basePresenter, String errorMsg, boolean isShowErrorState, boolean isRefreshToken) {
        mPresenter = basePresenter;
        mErrorMsg = errorMsg;
        this.isShowErrorState = isShowErrorState;
        this.isRefreshToken = isRefreshToken;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registering the Disposable lets the presenter cancel the request; mView must already be
        // attached here, because it is used without a null check.
        mPresenter.addDisposable(d);
        mPresenter.mView.stateLoading();
    }

    @Override
    public void onNext(T t) {
        switch (t.getCode()) {
            case 10000:// 请求成功
                // Even with code 10000, isSuccess separates business failures, which onFailed
                // reports by default with the server message.
                if (t.isSuccess()) onSuccess(t);
                else onFailed(t);
                break;
            case 10001:// 刷新令牌
                // On the nested refresh observer, a second 10001 means the refresh call got the
                // same code. Login is then started from the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK because it is not an Activity.
                if (isRefreshToken) {
                    Context context = RuntimePool.Companion.getInstance().getAppContext();
                    Intent logoutIntent = new Intent(context, LoginActivity.class);
                    logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(logoutIntent);
                } else {
                    // The request that received 10001 is not replayed here; subclasses learn of
                    // the new tokens only through onTokenRefreshed.
                    refreshToken();
                }
                break;
            case 10002:// 令牌不存在
                mPresenter.mView.showErrorMsg("令牌不存在");
                break;
            case 10003:// 请求参数不全
                mPresenter.mView.showErrorMsg("请求参数不全");
                break;
            case 10004:// 请求参数签名错误
                mPresenter.mView.showErrorMsg("请求参数签名错误");
                break;
            case 10005:// 请求已经过期
                mPresenter.mView.showErrorMsg("请求已经过期");
                break;
            case 10007:// 前方拥挤，请稍后再试
                mPresenter.mView.showErrorMsg("前方拥挤，请稍后再试");
            default:
                break;
        }
    }

    @Override
    public void onError(Throwable e) {

        // Skips all view updates when the presenter no longer holds a view.
        if (mPresenter.mView == null) return;

        // A caller-supplied message replaces the generic network text; a null or empty message
        // falls back to it.
        if (mErrorMsg != null && !TextUtils.isEmpty(mErrorMsg)) {
            mPresenter.mView.showErrorMsg(mErrorMsg);
        } else {
            if (e instanceof HttpException) {
                mPresenter.mView.showErrorMsg("请检查网络状况");
            } else {
                mPresenter.mView.showErrorMsg("请检查网络状况");
            }
        }

        if (isShowErrorState) {
            mPresenter.mView.stateError();
        }

        mPresenter.mView.stateMain();
    }

    @Override
    public void onComplete() {
        if (!isRefreshToken) {//刷新token过程中，不需要调用stateMain
            mPresenter.mView.stateMain();
        }
    }

    /**
     * 刷新令牌
     */
    private void refreshToken() {
        // Set before subscribing, so onComplete on this outer observer skips stateMain while the
        // refresh is in flight.
        isRefreshToken = true;
        RetrofitClient.getService(UserApi.class).refreshToken(new RefreshToken(RuntimePool.Companion.getInstance().getRefreshToken()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ObjectResp<TokenBean>>(mPresenter, null, false, true) {
                    @Override
                    public void onSuccess(ObjectResp<TokenBean> t) {
                        RuntimePool.Companion.getInstance().setAccessToken(t.getBody().getAccessToken());
                        RuntimePool.Companion.getInstance().setRefreshToken(t.getBody().getRefreshToken());
                        RuntimePool.Companion.getInstance().setStudentGuid(t.getBody().getStudentGuid());
                        SharedPreUtils.getInstance().saveValue("accessToken", t.getBody().getAccessToken());
                        SharedPreUtils.getInstance().saveValue("refreshToken", t.getBody().getRefreshToken());
                        SharedPreUtils.getInstance().saveValue("studentGuid", t.getBody().getStudentGuid());
                        // BaseObserver.this sends the callback to the outer observer's subclass,
                        // not to this nested observer.
                        BaseObserver.this.onTokenRefreshed();
                    }
                });
    }

    /**
     * Restores the main screen by default; a subclass can override this to act on the stored
     * tokens.
     */
    public void onTokenRefreshed() {
        mPresenter.mView.stateMain();
    }

    public abstract void onSuccess(T t);

    public void onFailed(T t) {
        mPresenter.mView.showErrorMsg(t.getMessage());
    }
}
