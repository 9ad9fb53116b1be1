/*
 * Shows a download progress dialog that can switch to an install-loading state. The constructor
 * inflates the layout and finds every child view at once, so the setters work before show().
 * onCreate, which the framework runs on first show, then attaches that view. When the dialog is
 * built from a non-Activity context, its window gets an overlay type so it can appear without an
 * activity window.
 */
package com.lanvezo.ott.kit.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.LogUtils

/**
 * 下载对话框
 */
class BestvProgressDialog(context: Context) : Dialog(context, R.style.bestv_progress_dialog_style) {

    private val mView: View
    private lateinit var mDownloadView: View
    private lateinit var mInstallLoadingView: View
    private lateinit var mTitle: TextView
    private lateinit var mContent: TextView
    private lateinit var mProgress: ProgressBar
    private lateinit var mPercent: TextView
    private lateinit var mNumber: TextView
    private lateinit var mBack: TextView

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

        mView = LayoutInflater.from(context).inflate(R.layout.layout_download_dialog, null)
        // Must follow the assignment of mView, whose children it looks up.
        initView()
    }

    private fun initView() {
        mDownloadView = mView.findViewById(R.id.download_view)
        mInstallLoadingView = mView.findViewById(R.id.install_loading_view)
        mTitle = mView.findViewById(R.id.title)
        mContent = mView.findViewById(R.id.content)
        mProgress = mView.findViewById(R.id.progress)
        mPercent = mView.findViewById(R.id.percent)
        mNumber = mView.findViewById(R.id.number)
        mBack = mView.findViewById(R.id.back)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mView)
    }

    fun setBackButton(text: String, listener: (DialogInterface) -> Unit) {
        mBack.text = text
        // The listener gets this dialog as its DialogInterface, so it can dismiss it.
        mBack.setOnClickListener { listener(this) }
    }

    fun setIndeterminate(boolean: Boolean) {
        mProgress.isIndeterminate = boolean
    }

    /**
     * This switch is one-way: it hides the download section and shows the install loading view,
     * and no method here switches back.
     */
    fun setInstallState() {
        if (mDownloadView.visibility == View.VISIBLE) {
            mDownloadView.visibility = View.GONE
        }
        if (mInstallLoadingView.visibility != View.VISIBLE) {
            mInstallLoadingView.visibility = View.VISIBLE
        }
    }

    fun setMessage(content: String) {
        mContent.text = content
    }

    /**
     * Call setProgressMax first, since the text reads the max at call time. With max 200 and value
     * 50, the label reads 25% ((50/200)*100, truncated) and the counter reads 50/200. With max
     * 100, the value itself is shown as the percent.
     */
    fun setProgress(value: Int) {
        mProgress.progress = value
        val percent = if (mProgress.max == 100) {
            "$value%"
        } else {
            (value.toFloat() / mProgress.max * 100).toInt().toString() + "%"
        }
        mPercent.text = percent
        mNumber.text = "$value/${mProgress.max}"
    }

    fun setProgressMax(value: Int) {
        mProgress.max = value
    }

    fun setProgressTitle(title: String) {
        mTitle.text = title
    }

    companion object {
        private const val TAG = "BestvProgressDialog"
    }

}
