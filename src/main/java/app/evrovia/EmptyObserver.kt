/*
 * An ObservableEmitter that ignores every call: it never reports disposal, serialize returns
 * itself and tryOnError returns false. Subclasses override only the callbacks they need, such as
 * onNext for AddressDiagnoser results.
 */
package app.evrovia

import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Cancellable

open class EmptyObserver<T : Any> : ObservableEmitter<T> {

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

    override fun serialize(): ObservableEmitter<T> = this

    override fun tryOnError(t: Throwable): Boolean = false

}
