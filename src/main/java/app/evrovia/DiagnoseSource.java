/*
 * Contract for a diagnostics producer: a result stream plus the subscription's handle for
 * cancellation.
 */
package app.evrovia;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public interface DiagnoseSource {
	Observable<DiagnoseResult> diagnose(Context context);
	void setDisposable(Disposable disposable);
}
