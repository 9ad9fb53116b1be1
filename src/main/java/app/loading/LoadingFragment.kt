/*
 * Shows the startup loading screen, which can include an advertisement with a countdown, a skip
 * label and a jump-to-detail hint, and switches to a network-failure panel or retry and error
 * dialogs when needed. In onCreate the fragment builds a LoadingViewModel and subscribes one
 * observer to each of its LiveData streams; each observer forwards values to a small setter that
 * updates only views, so the view model drives all screen state. D-pad keys, button clicks and the
 * pause and resume lifecycle flow back into the view model. onDestroy removes every observer,
 * because observeForever subscriptions are not tied to the fragment lifecycle.
 */
package app.loading

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import androidx.core.view.ViewCompat

import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.ui.utils.DialogFacade
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils
import com.lanvezo.widget.CountDownView

import app.config.ConfigManager

import loadingmodel.JumpButtonInfo
import loadingmodel.ErrorDialogInfo
import loadingmodel.GuideDialogState
import loadingmodel.GuideDialogInfo

import app.forward.ForwardProxy

import app.countdown.ConfirmDialog

import app.countdown2.IcpCertificateUtils

import app.advert.AdReporter
import app.advert.AdvertisingRepository

/**
 * ClassName : LoadingFragment
 */
class LoadingFragment : Fragment() {

    /**
     * Created in onCreate; stays null until then, which is why every use goes through a safe call.
     */
    private var viewModel: LoadingViewModel? = null
    /**
     * May be set by setLoadingCallback before onCreate runs; onCreate then hands it to the view
     * model.
     */
    private var callback: LoadingCompletedListener? = null
    private var rootView: View? = null
    private var loadingView: View? = null
    private var internetFailedView: View? = null
    private var loadingInfoText: TextView? = null
    private var backgroundImage: View? = null
    private var skipAdButton: TextView? = null
    private var countDownView: CountDownView? = null
    private var jumpAdDetailView: View? = null
    /**
     * At most one retry dialog is tracked; showRetryDialog refuses to open another while this is
     * non-null.
     */
    private var retryDialog: ConfirmDialog? = null
    /**
     * Last non-null jump state from the view model, read by handleKeyEvent when D-pad right is
     * pressed.
     */
    private var keyState: JumpButtonInfo? = null

    /**
     * Lazy delegates make each observer a single instance, so the object removed in onDestroy is
     * the same one added in onCreate; removeObserver matches by instance, and a fresh lambda would
     * leave the original subscribed.
     */
    private val loadingVisibleData by lazy { Observer<Boolean> { setLoadingVisible(it) } }
    private val stateData by lazy { Observer<GuideDialogState?> { applyState(it) } }
    private val loadingInfoData by lazy { Observer<CharSequence?> { setLoadingInfo(it) } }
    private val skipAdTextData by lazy { Observer<CharSequence?> { setSkipAdText(it) } }
    private val skipAdVisibleData by lazy { Observer<Boolean?> { setSkipAdVisible(it) } }
    private val countDownData by lazy { Observer<Int?> { setCountDown(it) } }
    private val backgroundData by lazy { Observer<Drawable?> { setBackground(it) } }
    private val keyStateData by lazy { Observer<JumpButtonInfo?> { setKeyState(it) } }
    private val adVisibleData by lazy { Observer<Boolean> { setAdVisible(it) } }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.debug("StartTracer", "LoadingFragment 创建了！")
        super.onCreate(savedInstanceState)
        LogUtils.debug(TAG, "[onCreate]")
        val repository = AdvertisingRepository()
        val reporter = AdReporter(requireContext())
        val vm = LoadingViewModel(repository, reporter)
        viewModel = vm

        // Forever-observers deliver even before a view exists, so each setter tolerates null
        // views.
        vm.networkError.observeForever(loadingVisibleData)
        vm.guideDialog.observeForever(stateData)
        vm.guideStepText.observeForever(loadingInfoData)
        vm.skipLabel.observeForever(skipAdTextData)
        vm.skipEnabled.observeForever(skipAdVisibleData)
        vm.countDown.observeForever(countDownData)
        vm.backgroundDrawable.observeForever(backgroundData)
        vm.jumpButtonInfo.observeForever(keyStateData)
        vm.advertisingVisible.observeForever(adVisibleData)

        // The listener is assigned before onLoadingCreate so that anything the view model reports
        // during startup can already reach it.
        vm.listener = callback
        vm.onLoadingCreate(requireActivity())
        LogUtils.debug("StartTracer", "LoadingFragment 创建结束")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_loading, container, false)
        loadingView = rootView?.findViewById(R.id.view_loading)
        loadingInfoText = rootView?.findViewById(R.id.tv_loading_info)
        skipAdButton = rootView?.findViewById(R.id.skip_ad_button)
        countDownView = rootView?.findViewById(R.id.advertising_countdown)
        backgroundImage = rootView?.findViewById(R.id.img_background)
        internetFailedView = rootView?.findViewById(R.id.view_internet_failed)
        jumpAdDetailView = rootView?.findViewById(R.id.jump_advertising_detail)

        // Focusable only by key navigation, not touch, so the D-pad key listener below receives
        // remote-control events.
        loadingView?.isFocusable = true
        loadingView?.isFocusableInTouchMode = false
        loadingView?.setOnKeyListener { v, keyCode, event -> handleKeyEvent(keyCode, event) }
        rootView?.findViewById<View>(R.id.set_internet)?.setOnClickListener {
            gotoNetSettings(true)
        }
        rootView?.findViewById<View>(R.id.set_wifi_net)?.setOnClickListener {
            gotoNetSettings(false)
        }
        rootView?.findViewById<Button>(R.id.btn_more)?.setOnClickListener {
            openBestvSettings()
        }
        return rootView
    }

    override fun onDestroy() {
        LogUtils.debug(TAG, "[onDestroy]")
        // Observers are removed after onUserExited, so any final updates that call makes can still
        // reach the views.
        viewModel?.let { vm ->
            vm.onUserExited()
            vm.networkError.removeObserver(loadingVisibleData)
            vm.guideDialog.removeObserver(stateData)
            vm.guideStepText.removeObserver(loadingInfoData)
            vm.skipLabel.removeObserver(skipAdTextData)
            vm.skipEnabled.removeObserver(skipAdVisibleData)
            vm.countDown.removeObserver(countDownData)
            vm.backgroundDrawable.removeObserver(backgroundData)
            vm.jumpButtonInfo.removeObserver(keyStateData)
            vm.advertisingVisible.removeObserver(adVisibleData)
        }
        dismissRetryDialog()
        recycleBitmap(backgroundImage?.background)
        super.onDestroy()
    }

    override fun onPause() {
        // The advertisement countdown is frozen while the fragment is not in the foreground and
        // restarted in onResume.
        viewModel?.pauseAdvertisingTimer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        viewModel?.resumeAdvertisingTimer()
    }

    private fun gotoNetSettings(isNetSetting: Boolean) {
        LogUtils.debug(TAG, "[gotoNetSettings]")
        // Both branches are skipped when the fragment is detached or its activity is finishing.
        val activity = activity ?: return
        if (!activity.isFinishing) {
            // In default OTT mode an implicit intent with setting_type 1 is started; otherwise
            // ForwardProxy opens the network settings.
            if (ConfigManager.getInstance().isOttModeDefault) {
                val intent = Intent()
                intent.action = "com.lanvezo.setting.netSetting"
                intent.putExtra("setting_type", 1)
                uiutils.startActivitySafely(activity, intent)
            } else {
                ForwardProxy.getInstance().forwardToNetSetting(activity, null)
            }
        }
    }

    /**
     * Returns true only when D-pad right triggers the jump; every other key, including a handled
     * Enter, returns false so the event is not consumed.
     */
    private fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        LogUtils.debug(TAG, "[loadingViewOnKeyListener] keyCode=$keyCode, event=$event")
        if (event == null) {
            return false
        }
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // When jumping is enabled the key is consumed even if the activity is
                    // finishing and no jump happens.
                    if (keyState?.enabled == true) {
                        activity?.let { activity ->
                            if (!activity.isFinishing) {
                                keyState?.onJump?.invoke(activity)
                            }
                        }
                        return true
                    }
                }
                KeyEvent.KEYCODE_ENTER,
                KeyEvent.KEYCODE_DPAD_CENTER -> {
                    // Enter or centre counts as a skip only while the skip label is visible, so a
                    // hidden button cannot be pressed by remote.
                    if (skipAdButton?.visibility == View.VISIBLE) {
                        viewModel?.onSkipButtonClicked()
                    }
                }
                else -> return false
            }
        }
        return false
    }

    private fun openBestvSettings() {
        LogUtils.debug(TAG, "[onBtnMoreSettingsClicked]")
        val activity = activity ?: return
        if (!activity.isFinishing) {
            val intent = Intent()
            intent.action = "bestv.ott.action.bestvsetting"
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            uiutils.startActivitySafely(activity, intent)
        }
    }

    /**
     * Null or negative hides the countdown; for example 5 shows the view with 5, while -1 hides
     * it.
     */
    private fun setCountDown(integer: Int?) {
        if (integer == null || integer < 0) {
            countDownView?.visibility = View.GONE
            return
        }
        countDownView?.visibility = View.VISIBLE
        countDownView?.setCountDownNumber(integer)
    }

    private fun showErrorDialog(state: ErrorDialogInfo?) {
        // A null error state dismisses every dialog DialogFacade manages, not just the error
        // dialog.
        if (state == null) {
            DialogFacade.getInstance().dismissAll()
            return
        }
        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }
        val content = state.errorInfo
        // A missing title is passed on as an empty string.
        val title = state.title ?: ""
        val callback = ConfirmDialog.DialogCallback { dialog -> onErrorDialogDismiss(state, dialog) }
        DialogFacade.getInstance().showErrorDialog(activity, content, title, callback, null)
    }

    /**
     * Only a true value shows the ICP info, and a false value leaves it as it is; the root view is
     * cast to RelativeLayout to host it.
     */
    private fun setAdVisible(visible: Boolean) {
        if (visible) {
            IcpCertificateUtils.showIcpInfoInLayout(rootView as RelativeLayout)
        }
    }

    private fun setKeyState(state: JumpButtonInfo?) {
        // A null value is ignored, so the previous jump state and its view visibility stay in
        // effect.
        if (state == null) {
            return
        }
        keyState = state
        jumpAdDetailView?.visibility = if (state.enabled) View.VISIBLE else View.GONE
    }

    private fun setBackground(drawable: Drawable?) {
        if (drawable != null) {
            // The current background is captured before it is replaced so it can be handed to
            // recycleBitmap afterwards.
            val oldDrawable = backgroundImage?.background
            ImageUtils.setTintedDrawable(drawable, backgroundImage)
            recycleBitmap(oldDrawable)
        } else {
            // With no drawable from the view model, the common loading background resource is
            // used.
            ImageUtils.setTintedResource(R.drawable.loading_bg_common, backgroundImage, false)
        }
    }

    /**
     * Retry and error dialogs are updated together from one state object; a null state clears
     * both.
     */
    private fun applyState(state: GuideDialogState?) {
        applyRetryState(state?.retryState)
        showErrorDialog(state?.errorState)
    }

    private fun setLoadingInfo(text: CharSequence?) {
        loadingInfoText?.text = text
    }

    /**
     * A true value means a network error: the loading view is hidden and the failure panel is
     * shown.
     */
    private fun setLoadingVisible(visible: Boolean?) {
        visible?.let { visible ->
            if (visible) {
                loadingView?.visibility = View.GONE
                // The old visibility is read before setInternetFailedBackground makes the panel
                // visible, so focus moves to the more-settings button only the first time the
                // panel appears and repeated errors do not steal focus.
                val viewVisible = internetFailedView?.visibility
                setInternetFailedBackground(R.drawable.leo_useractive_bg)
                if (viewVisible == null || viewVisible != View.VISIBLE) {
                    val view = internetFailedView?.findViewById<Button>(R.id.btn_more)
                    view?.requestFocus()
                }
            } else {
                loadingView?.visibility = View.VISIBLE
                // Focus returns to the loading view so its key listener receives D-pad events
                // again.
                loadingView?.requestFocus()
                internetFailedView?.visibility = View.GONE
                ViewCompat.setBackground(internetFailedView!!, null)
            }
        }
    }

    private fun applyRetryState(state: GuideDialogInfo?) {
        if (state == null) {
            dismissRetryDialog()
        } else {
            // The old dialog is always dismissed first; showRetryDialog rejects any call while
            // retryDialog is non-null, so without this a new state would be dropped.
            dismissRetryDialog()
            showRetryDialog(state)
        }
    }

    private fun setSkipAdText(text: CharSequence?) {
        skipAdButton?.text = text
    }

    private fun setSkipAdVisible(visible: Boolean?) {
        skipAdButton?.visibility = if (visible == true) View.VISIBLE else View.GONE
    }

    // Only reads the recycled flag; the bitmap itself is left untouched.
    private fun recycleBitmap(drawable: Drawable?) {
        (drawable as? BitmapDrawable)?.bitmap?.let { bitmap ->
            bitmap.isRecycled
        }
    }

    /**
     * Safe to call before or after onCreate: the callback is stored for onCreate and also pushed
     * to an existing view model.
     */
    fun setLoadingCallback(callback: LoadingCompletedListener) {
        LogUtils.debug(TAG, "[setLoadingCallback] callback=$callback")
        this.callback = callback
        viewModel?.listener = callback
    }

    private fun setInternetFailedBackground(resId: Int) {
        internetFailedView?.visibility = View.VISIBLE
        internetFailedView?.setBackgroundResource(resId)
    }

    private fun showRetryDialog(state: GuideDialogInfo) {
        LogUtils.debug(TAG, "[showRetryDialog] state=$state")
        val activity = activity
        // Nothing opens if the fragment is detached, the activity is finishing, or a retry dialog
        // is already tracked.
        if (activity != null && !activity.isFinishing && retryDialog == null) {
            val dialog = ConfirmDialog(activity, 1)
            dialog.setCancelable(state.cancelable)
            dialog.setBackgroundRes(R.drawable.bestv_ui_dialog_bg_new)
            dialog.setTitleText(state.title)
            dialog.setMessageText(state.message)
            dialog.setPositiveButtonText(getString(R.string.guide_setting))
            dialog.setNeutralButtonText(getString(R.string.dialog_return_try))
            dialog.setDetail(state.detail)
            dialog.setTip(state.tip)
            // Each button simply forwards to the matching action in the state, so the view model
            // decides what retry, settings or back do.
            dialog.setPositiveCallback(ConfirmDialog.DialogCallback { onRetryPositive(state, it) })
            dialog.setNeutralCallback(ConfirmDialog.DialogCallback { onRetryNeutral(state, it) })
            dialog.setNegativeCallback(ConfirmDialog.DialogCallback { onRetryNegative(state, it) })

            // The dialog is stored before show, so even when show throws, retryDialog stays set
            // until dismissRetryDialog clears it.
            retryDialog = dialog
            try {
                dialog.show()
            } catch (e: Exception) {
                LogUtils.warn(TAG, "[showRetryDialog] e=${Log.getStackTraceString(e)}")
            }
        } else {
            LogUtils.warn(TAG, "[showRetryDialog] can't show retry dialog, activity=$activity, retryDialog=$retryDialog")
        }
    }

    /**
     * Always clears the reference, which allows showRetryDialog to open a new dialog.
     */
    private fun dismissRetryDialog() {
        retryDialog?.dismiss()
        retryDialog = null
    }

    /**
     * The dialog argument is not used; only the state's dismiss action runs, if one is set.
     */
    private fun onErrorDialogDismiss(state: ErrorDialogInfo, dialog: ConfirmDialog?) {
        state.onDismiss?.invoke()
    }

    private fun onRetryPositive(state: GuideDialogInfo, dialog: ConfirmDialog?) {
        state.onPositive?.invoke()
    }

    private fun onRetryNeutral(state: GuideDialogInfo, dialog: ConfirmDialog?) {
        state.onNeutral?.invoke()
    }

    private fun onRetryNegative(state: GuideDialogInfo, dialog: ConfirmDialog?) {
        state.onNegative?.invoke()
    }

    companion object {

        private const val TAG = "LoadingFragment"
    }
}
