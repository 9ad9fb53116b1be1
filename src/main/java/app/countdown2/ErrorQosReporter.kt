/*
 * Turns an error description and its ErrorCodeUtils.ErrorType into one record and passes it to the
 * stats service. mapErrorType folds the many error types into a small integer category.
 * reportError fills a fresh record from ErrorEvnoRioExtUtils with the code and message from
 * WelteNixInfo, that category, and the trace id and URL. It then hands the record to the
 * statsService obtained from ServiceLocator. Nothing is kept between calls.
 */
package app.countdown2

import com.lanvezo.ott.proxy.err.WelteNixInfo
import com.lanvezo.ott.ui.utils.ErrorCodeUtils
import com.lanvezo.ott.utils.ErrorEvnoRioExtUtils
import app.provider.ServiceLocator

object ErrorQosReporter {

    /**
     * Groups error types into integer categories by explicit lists. For example,
     * ERROR_TYPE_PLAY_URL_EMPTY gives 1, ERROR_TYPE_AUTH_FAIL gives 2 and ERROR_TYPE_ORDER_FAIL
     * gives 5. Any type not listed falls to 3, and 4 is never returned. A new enum constant
     * therefore lands in 3 unless it is added to one of the lists.
     */
    fun mapErrorType(errType: ErrorCodeUtils.ErrorType): Int {
        return when (errType) {
            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URL_TIME_OUT,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_INVALID,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_INVALID_PROTOCOL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_DL_M3U_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_DL_M3U_TIMEOUT,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_PARSE_M3U_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_DL_VOD_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_DL_VOD_TIMEOUT,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_UNKNOW_FAIL -> 1

            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URLS_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_AUTH_FAIL -> 2

            ErrorCodeUtils.ErrorType.ERROR_TYPE_JS_AUTH_PARAM_ERROR,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_JS_USER_PARAM_ERROR,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_JS_PRODUCT_PARAM_ERROR,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_AUTH_TIME_OUT,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_ADDRESS_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_MAKE_PROD_FROM_PARAM_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_INVALID_WEB_URL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_ORDER_FAIL,
            ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ORDER_URL_TIMEOUT -> 5

            else -> 3
        }
    }

    fun reportError(traceId: String?, url: String?, errMap: WelteNixInfo,
                    errorType: ErrorCodeUtils.ErrorType) {
        val evnoRio = ErrorEvnoRioExtUtils.createErrorEvnoRio()
        evnoRio.errorCode = errMap.MappingCode
        evnoRio.errorMsg = errMap.Message
        evnoRio.errorType = mapErrorType(errorType)
        // A null trace id or URL is stored as an empty string, so the record never carries null in
        // these two fields.
        evnoRio.traceId = traceId ?: ""
        evnoRio.url = url ?: ""


        val statsService = ServiceLocator.getInstance().statsService
        statsService.report(evnoRio)
    }

}
