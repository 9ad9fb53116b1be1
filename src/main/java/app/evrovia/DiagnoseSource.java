package app.evrovia;

import android.content.Context;

import nd.Observable;
import rd.Disposable;

public interface DiagnoseSource {
	/**
	 * Emits one result per check step; setDisposable lets checks stop early.
	 */
	Observable<DiagnoseResult> diagnose(Context context);
	void setDisposable(Disposable disposable);
}
