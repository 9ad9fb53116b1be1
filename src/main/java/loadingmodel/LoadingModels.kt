package loadingmodel

import android.content.Context
import android.graphics.Bitmap
import com.lanvezo.ott.proxy.err.WelteNixInfo

/**
 * The guide's retry dialog (open/login failed): title, message with the mapped error code, the
 * two button labels, the QR code image for the error (and the folder it comes from), whether the
 * app is still opening (then the dialog can't be cancelled), and the three button actions:
 * positive opens the network settings, neutral retries the guide, negative gives up.
 */
class GuideDialogInfo(
    val title: String?,
    val message: String?,
    val positiveText: String?,
    val neutralText: String?,
    val qrCodeImage: Bitmap?,
    val qrCodeDir: String?,
    val opening: Boolean,
    val onPositive: (() -> Unit)?,
    val onNeutral: (() -> Unit)?,
    val onNegative: (() -> Unit)?
) {
    val cancelable: Boolean
        get() = !opening
    val detail: String? = null
    val tip: String? = null

    override fun toString(): String = "GuideDialogInfo(title=$title, message=$message, opening=$opening)"
}

/**
 * An error dialog for a mapped error (e.g. the DNS error): the mapping, the message text, and
 * the action run when the dialog is closed (retrying the guide).
 */
class ErrorDialogInfo(val errorInfo: WelteNixInfo?, val title: String?, val retry: (() -> Unit)?) {
    val onDismiss: (() -> Unit)?
        get() = retry
}

/** What the loading screen shows as dialog: a retry dialog, an error dialog, or none (both null). */
class GuideDialogState(val retryState: GuideDialogInfo?, val errorState: ErrorDialogInfo?)

/** The boot ad's jump button: whether it is shown and what a press on it does. */
class JumpButtonInfo(val enabled: Boolean, val onClick: ((Context) -> Unit)?) {
    val onJump: ((Context) -> Unit)?
        get() = onClick
}
