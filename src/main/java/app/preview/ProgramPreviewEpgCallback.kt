/*
 * Receives the EPG reply for a program preview and forwards it to a weakly held PreviewView. Only
 * a successful result whose object is a ProgramPreview reaches showPreview. A result of the wrong
 * type, or a view that has already been collected, is logged at info level. A failed request logs
 * its result code, return code and message as an error.
 */
package app.preview

import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.entity.stream.ProgramPreview
import com.lanvezo.ott.utils.LogUtils
import epg.callback.EpgResultListener
import java.lang.ref.WeakReference

class ProgramPreviewEpgCallback(preview: PreviewView) : EpgResultListener {

    /**
     * Weak so a late EPG reply does not keep the view alive; get() returns null after the view is
     * collected.
     */
    private val previewRef: WeakReference<PreviewView> = WeakReference(preview)

    @Override
    override fun onReceiveEpgData(result: BesTVResult) {
        LogUtils.debug(TAG, "[ProgramPreviewEpgDataCallback.onReceiveEpgData]")

        if (result.isSuccessed) {
            val obj: Any? = result.resultObj
            if (obj is ProgramPreview) {
                var preview = previewRef?.get()
                if (preview != null) {
                    preview.showPreview(obj as ProgramPreview)
                } else {
                    LogUtils.info(TAG,
                            "[ProgramPreviewEpgDataCallback.onReceiveEpgData], mIPreview is null")
                }
            } else {
                LogUtils.info(TAG,
                        "[ProgramPreviewEpgDataCallback.onReceiveEpgData], obj is not instance of ProgramPreview")
            }
        } else {
            LogUtils.error(TAG,
                    "[ProgramPreviewEpgDataCallback.onReceiveEpgData], error, resultCode: " + result.resultCode
                            + ", returnCode: " + result.retCode + ", resultMsg: " + result.resultMsg)
        }
    }

    companion object {
        private const val TAG = "ProgramPreviewEpgDataCallback"
    }
}
