package app.evrovia

import nd.n_2
import rd.Disposable
import td.Cancellable

/**
 * All callbacks do nothing and isDisposed always returns false; override only what is needed.
 */
open class EmptyObserver<T> : n_2<T> {

    override fun onComplete() {
    }

    override fun setDisposable(d: Disposable?) {
    }

    override fun setCancellable(c: Cancellable?) {
    }

    override fun isDisposed(): Boolean = false

    override fun onNext(t: T) {
    }

    override fun onError(throwable: Throwable) {
    }

}
