package com.calmetra.book.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter base: holds its view while the view is attached, and the requests it started, which
 * are disposed when the view detaches.
 */
public abstract class BasePresenter<V extends BaseView> {
    public V mView;
    private CompositeDisposable mCompositeDisposable;

    public void attach(V view) {
        mView = view;
    }

    public void dettach() {
        mView = null;
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    public void addDisposable(Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }
}
