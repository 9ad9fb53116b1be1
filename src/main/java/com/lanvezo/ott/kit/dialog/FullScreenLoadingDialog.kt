/*
 * Shows a full-screen loading dialog with no controls or update methods. When the context is not
 * an Activity, the constructor sets an overlay window type: the application overlay type on Oreo
 * and later, and the system alert type before that. It then inflates the layout, and onCreate, run
 * on first show, attaches it as the content view.
 */
package com.lanvezo.ott.kit.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.LogUtils

/**
 * 全屏加载对话框
 */
class FullScreenLoadingDialog(context: Context) : Dialog(context, R.style.fullscreen_loading_dialog_style) {

    private val mView: View

    init {
        LogUtils.debug(TAG, "init")

        if (context !is Activity) {
            // use TYPE_APPLICATION_OVERLAY on Oreo and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
            } else {
                window?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
            }
        }

        mView = LayoutInflater.from(context).inflate(R.layout.layout_silent_loading_dialog, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mView)
    }

    companion object {
        private const val TAG = "SilentLoadingDialog"
    }
}
