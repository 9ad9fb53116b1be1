/*
 * Runs a network diagnosis on an io thread and gathers its results on the main thread. The results
 * go into one report keyed by result type and published through LiveData, and subscriptions are
 * disposed when the ViewModel is cleared.
 */
package network.diagnose

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.evrovia.DiagnoseResult
import app.evrovia.DiagnoseSource
import app.evrovia.PriveTro
import com.lanvezo.ott.utils.LogUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers

class NetworkDiagnoseViewModel : ViewModel() {
    private val repository: DiagnoseSource = PriveTro()
    private var results = MutableLiveData<DiagnoseReport>()
    private val disposables = CompositeDisposable()

    /**
     * Each call starts another diagnosis but returns the same LiveData, so results from both runs
     * merge into one report.
     */
    fun observeDiagnose(context :Context): MutableLiveData<DiagnoseReport> {
        runDiagnose(context)
        return results
    }

    fun runDiagnose(context :Context) {

        repository.diagnose(context)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<DiagnoseResult> {

                override fun onComplete() {
                }
                override fun onNext(diagnoseResult: DiagnoseResult) {
                    // The report is created lazily on the first result, so observers see null
                    // until then.
                    if(results.value  == null){
                        results.value = DiagnoseReport(mutableMapOf())
                    }
                    LogUtils.debug("NetworkDiagnoseActivity", "onNext=${diagnoseResult.type},${diagnoseResult}")
                    // A later result with the same type replaces the earlier entry.
                    results.value!!.map[diagnoseResult.type] = diagnoseResult
                    // hand the same report back so observers see the update
                    results.value = results.value!!
                }

                // Errors are only printed, so the report keeps whatever arrived before the
                // failure.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onSubscribe(d: Disposable) {
                   // The disposable goes both to the repository and to the local set, which
                   // onCleared() clears to stop running diagnoses.
                   repository.setDisposable(d)
                   disposables.add(d)
                }


            })
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
