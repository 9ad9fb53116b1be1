/*
 * Looks up a program's licences by code through OttDataManager.getProgramInfo and emits them as
 * ProgramLicences; a null code emits an empty-licences value at once, with no request.
 */
package com.lanvezo.ott.data.entity.licences

import com.lanvezo.ott.utils.LogUtils
import io.reactivex.Observable
import app.order.OttDataManager

class RecmdLicencesHelper {

    private companion object {
        private const val TAG = "RecmdLicencesHelper"
    }

    fun queryLicencesObservable(code: String?): Observable<ProgramLicences?> {

        val emptyLicences = ProgramLicences(licences = "")

        // The empty value is built before this check so both this early return and the error
        // branch below emit the same instance.
        code ?: return Observable.just(emptyLicences)

        return OttDataManager.getProgramInfo(code)
                .map { result ->
                    val retCode = result.retCode
                    val resultCode = result.resultCode
                    val resultObject = result.resultObj
                    LogUtils.debug(TAG, "[RecmdLicencesHelper.queryLicences] retCode=$retCode, resultCode=$resultCode, resultObj=$resultObject")
                    // The response is read only when retCode and resultCode are both 0; any other
                    // pair, such as 0 and 1, gives the empty value.
                    if (retCode == 0 && resultCode == 0) {
                        resultObject as? ProgramLicences
                    } else {
                        emptyLicences
                    }
                }
    }
}
