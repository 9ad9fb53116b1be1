package app.videodetail

import com.lanvezo.ott.ui.utils.ErrorCodeUtils

/**
 * A failed load of the retrieval page: the error type picks the dialog, message is the server's
 * text (may be empty).
 */
class ErrorState(type: ErrorCodeUtils.ErrorType, msg: String?) {
    val errorType: ErrorCodeUtils.ErrorType = type
    val message: String = msg ?: ""
}
