/*
 * Observer base that registers its subscription with a shared `CompositeDisposable` and releases
 * it after the stream completes or errors. Subclasses implement `onNext` and `onError2`. The
 * terminal callbacks are final and always end by removing and disposing the subscription.
 */
package com.lanvezo.online.model;

import io.reactivex.Observer;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class DetailObserver<T> implements Observer<T> {

    private final CompositeDisposable mCompositeDisposable;
    private Disposable mDisposable;

    /**
     * The composite may be null; registration and removal are then skipped.
     */
    public DetailObserver(CompositeDisposable compositeDisposable) {
        mCompositeDisposable = compositeDisposable;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
        // A subscription is not added once the composite is disposed, since adding would dispose
        // it immediately.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.add(mDisposable);
        }

    }

    @Override
    public final void onComplete() {
        onComplete2();
        dispose();
    }

    @Override
    public abstract void onNext(T value);

    @Override
    public final void onError(Throwable e) {
        onError2(e);
        dispose();
    }


    /**
     * Removal from a live composite also disposes the item; the second check covers a null or
     * already disposed composite.
     */
    private void dispose() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.remove(mDisposable);
        }

        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    private void onComplete2() {

    }

    public abstract void onError2(Throwable e);
}
