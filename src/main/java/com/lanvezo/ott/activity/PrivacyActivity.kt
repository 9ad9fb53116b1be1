/*
 * Shows a privacy consent screen with four clickable views, and all of them route their clicks to
 * onClick. Two of them open a web page in one dialog that is built on first use, reused after that
 * and dismissed on pause or destroy. Agree stores consent through PrivacyHelper and relaunches
 * this activity, while disagree or Back finishes it and runs the quit-app utility. Views are
 * fetched through a cache keyed by id.
 */
package com.lanvezo.ott.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.kit.quitapp.QuitAppUtilBuilder
import com.lanvezo.ott.utils.PrivacyHelper
import com.lanvezo.ott.web.BesTVWebView

class PrivacyActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Null until the first link opens, then kept and reused.
     */
    private var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        setupViews()
    }

    private fun setupViews() {
        getCachedView(R.id.tvAgree)?.requestFocus()
        getCachedView(R.id.tvUserPrivacy)?.setOnClickListener(this)
        getCachedView(R.id.tvUserProtocol)?.setOnClickListener(this)
        getCachedView(R.id.tvAgree)?.setOnClickListener(this)
        getCachedView(R.id.tvDisagree)?.setOnClickListener(this)
    }

    /**
     * Finishes this instance, then starts a new one from the same launch intent.
     */
    private fun restart() {
        finish()
        val intent = intent
        startActivity(intent)
    }

    private fun dismissDialog() {
        dialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    private fun quitApp() {
        finish()
        QuitAppUtilBuilder.INSTANCE.getQuitAppUtilInstance().quitApp(this)
    }

    private val views: MutableMap<Int, View> = mutableMapOf()
    private fun getCachedView(resId: Int): View? {
        // Only views that are found get stored, so a missing id gives null and is searched again
        // on the next call.
        val view = views.getOrElse(resId) {
            findViewById<View>(resId)?.also { views[resId] = it }
        }
        return view
    }

    @SuppressLint("InflateParams")
    private fun showUrlDialog(url: String) {

        if (dialog == null) {
            dialog = AppCompatDialog(this, R.style.readmeDialog)
            // One device model gets a plain WebView and all others get BesTVWebView; the id set
            // below lets later calls find either one.
            val webView = if (Build.MODEL == "MiBOX4SE") WebView(this)
            else BesTVWebView(this).apply {
                setKeyMode(1)
            }
            webView.id = R.id.privacy_webview
            webView.loadUrl(url)
            dialog?.setContentView(
                webView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )

        } else {
            // For a reused dialog, only the page changes in the existing web view.
            dialog?.findViewById<WebView?>(R.id.privacy_webview)?.loadUrl(url)
        }
        dialog?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissDialog()
    }

    override fun onPause() {
        super.onPause()
        // Any open page dialog closes when the activity pauses.
        dismissDialog()
    }

    /**
     * Back acts like disagree: nothing is stored and the app quits.
     */
    override fun onBackPressed() {
        quitApp()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvUserPrivacy -> {
                getCachedView(R.id.tvUserPrivacy)?.requestFocus()
                showUrlDialog("https://static.example/static/user_privacy.html")
            }
            R.id.tvUserProtocol -> {
                getCachedView(R.id.tvUserProtocol)?.requestFocus()
                showUrlDialog("https://static.example/static/user_protocol.html")
            }
            R.id.tvAgree -> {
                // Consent is written before restart, so it is stored before this instance
                // finishes.
                PrivacyHelper.updatePrivacyProtocolStatus(true)
                restart()
            }
            R.id.tvDisagree -> {
                quitApp()
            }
            else -> {
            }
        }
    }

    companion object

}
