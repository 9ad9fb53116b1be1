/*
 * Shows firmware and OS version text and runs an upgrade check that asks the OS upgrader first and
 * the inside upgrader second. Each upgrader reports through its UpgradeListener, which turns
 * callbacks into Handler messages tagged in arg2 with 100 for OS or 101 for inside; VersionHandler
 * then calls the matching show method on the main thread through the static dispatch methods.
 * onStart shows the versions and starts a query every time; an OS no-upgrade result chains into
 * the inside query, and an inside no-upgrade result ends the check. After a download completes,
 * selectedState records which upgrader to install from, and the two upgrade buttons call
 * installUpgrade on it.
 */
package com.lanvezo.ott.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import listener.UpgradeListener;
import app.upgrade.DeviceInfo;
import app.upgrade.InsideUpgradeManager;
import app.upgrade.OsUpgradeManager;
import app.upgrade.UpgradeManager;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.lang.ref.WeakReference;

public class VersionActivity extends BesTVBaseActivity implements View.OnClickListener {

    /**
     * View fields stay null until initViews runs in onCreate; the show methods assume they are
     * set.
     */
    public TextView checkButton = null;
    public TextView upgradeNowButton = null;
    public TextView upgradeNextStartupButton = null;
    public ViewGroup checkContent = null;
    public TextView checkStateText = null;
    public ProgressBar downloadProgress = null;
    public TextView progressText = null;
    public TextView insideVersionText = null;
    public TextView osVersionText = null;

    /**
     * DeviceInfo singleton, read only for the firmware and OS version strings in showVersionInfo.
     */
    public DeviceInfo osUpgradeManager = null;
    public UpgradeManager osUpgrader = null;
    public UpgradeManager insideUpgrader = null;

    /**
     * Set by startQuery and cleared when the check ends: no upgrade for the final state, an error
     * or a completed download. While set, the check button does nothing.
     */
    public boolean querying = false;
    /**
     * -1 until showDownloaded sets 100 or 101; while it is -1, upgradeNow matches neither branch
     * and the upgrade buttons do nothing.
     */
    public int selectedState = -1;
    /**
     * Created in the field initializer, so it already exists when initUpgraders registers the
     * listeners that post to it; being constructed with the activity, it runs on the main thread.
     */
    public Handler messageHandler = new VersionHandler(this);

    /**
     * Posts every system event with arg2 = 100. No-upgrade is delayed 1 s and errors 2 s, while
     * start, progress and completion go out at once. Codes: 13120 start, 13121 progress, 13122
     * done, 13113 none, 13126 error.
     */
    public UpgradeListener osUpgradeListener = new UpgradeListener() {
        @Override
        public void onDownloadStart() {
            LogUtils.debug("VersionActivity", "enter onOsUpgradeDownloadStart");
            Message msg = getHandler(VersionActivity.this).obtainMessage(13120);
            msg.arg2 = 100;
            getHandler(VersionActivity.this).sendMessage(msg);
        }

        @Override
        public void onDownloadUpdate(int percentage) {
            LogUtils.debug("VersionActivity", "enter onOsUpgradeDownloadUpdate");
            Message msg = getHandler(VersionActivity.this).obtainMessage(13121);
            // arg1 carries the percentage, which the handler passes on as the progress value.
            msg.arg1 = percentage;
            msg.arg2 = 100;
            getHandler(VersionActivity.this).sendMessage(msg);
        }

        @Override
        public void onDownloadComplete() {
            LogUtils.debug("VersionActivity", "enter onOsUpgradeDownloadComplete");
            Message msg = getHandler(VersionActivity.this).obtainMessage(13122);
            msg.arg2 = 100;
            getHandler(VersionActivity.this).sendMessage(msg);
        }

        @Override
        public void onNoUpgrade() {
            LogUtils.debug("VersionActivity", "enter onOSNoUpgradeEvent");
            Message msg = getHandler(VersionActivity.this).obtainMessage(13113);
            msg.arg2 = 100;
            // The one second delay means the no-upgrade result, and in the OS case the follow-up
            // inside query, starts one second after this callback.
            getHandler(VersionActivity.this).sendMessageDelayed(msg, 1000L);
        }

        @Override
        public void onUpgradeError(String errorMsg) {
            LogUtils.debug("VersionActivity", "enter onOsUpgradeError");
            Message msg = getHandler(VersionActivity.this).obtainMessage(13126);
            msg.arg2 = 100;
            // obj carries the upgrader's text; showUpdateError shows it in place of the built
            // message when it is not empty.
            msg.obj = errorMsg;
            getHandler(VersionActivity.this).sendMessageDelayed(msg, 2000L);
        }
    };
    /**
     * Same message codes and delays as osUpgradeListener but with arg2 = 101, so the handler and
     * show methods can tell which upgrader reported.
     */
    public UpgradeListener insideUpgradeListener = new UpgradeListener() {

        @Override
        public void onDownloadStart() {
            LogUtils.debug("VersionActivity", "enter onInsideUpgradeDownloadStart");
            Message msg = getHandler(VersionActivity.this).obtainMessage(13120);
            msg.arg2 = 101;
            getHandler(VersionActivity.this).sendMessage(msg);
        }

        @Override
        public void onDownloadUpdate(int percentage) {
            LogUtils.debug("VersionActivity", "enter onInsideUpgradeDownloadUpdate");
            Message msg = getHandler(VersionActivity.this).obtainMessage(13121);
            msg.arg1 = percentage;
            msg.arg2 = 101;
            getHandler(VersionActivity.this).sendMessage(msg);
        }

        @Override
        public void onDownloadComplete() {
            LogUtils.debug("VersionActivity", "enter onInsideUpgradeDownloadComplete");
            Message msg = getHandler(VersionActivity.this).obtainMessage(13122);
            msg.arg2 = 101;
            getHandler(VersionActivity.this).sendMessage(msg);
        }

        @Override
        public void onNoUpgrade() {
            LogUtils.debug("VersionActivity", "enter onInsideNoUpgradeEvent");
            Message msg = getHandler(VersionActivity.this).obtainMessage(13113);
            msg.arg2 = 101;
            getHandler(VersionActivity.this).sendMessageDelayed(msg, 1000L);
        }

        @Override
        public void onUpgradeError(String errorMsg) {
            LogUtils.debug("VersionActivity", "enter onInsideUpgradeError");
            Message msg = getHandler(VersionActivity.this).obtainMessage(13126);
            msg.arg2 = 101;
            msg.obj = errorMsg;
            getHandler(VersionActivity.this).sendMessageDelayed(msg, 2000L);
        }
    };

    /**
     * Called by the handler to run the task on the activity
     *
     * @param context the target activity
     * @param state the download state; either inside or os
     */
    public static void dispatchNoUpgrade(VersionActivity context, int state) {
        context.showNoUpgrade(state);
    }

    /**
     * Called by the handler to run the task on the activity
     *
     * @param context the target activity
     * @param state the download state; either inside or os
     */
    public static void dispatchGettingNewVersion(VersionActivity context, int state) {
        context.showGettingNewVersion(state);
    }

    /**
     * Called by the handler to run the task on the activity
     *
     * @param context the target activity
     * @param state the download state; either inside or os
     */
    public static void dispatchDownloaded(VersionActivity context, int state) {
        context.showDownloaded(state);
    }

    /**
     * Called by the handler to run the task on the activity
     *
     * @param context the target activity
     * @param state the download state; either inside or os
     * @param progress the downloaded progress
     */
    public static void dispatchProgress(VersionActivity context, int state, int progress) {
        context.updateDownloadProgress(state, progress);
    }

    /**
     * Called by the handler to run the task on the activity
     *
     * @param context the target activity
     * @param state the download state; either inside or os
     * @param message the error message
     */
    public static void dispatchUpdateError(VersionActivity context, int state, String message) {
        context.showUpdateError(state, message);
    }

    /**
     * Gets the message handler
     *
     * @param context the target activity
     * @return subclass of {@link Handler} that has weak reference of the given activity 
     */
    public static Handler getHandler(VersionActivity context) {
        return context.messageHandler;
    }
    
    /**
     * Has to run before onStart, because showVersionInfo reads osUpgradeManager and startQuery
     * calls osUpgrader; onCreate calls it before initViews.
     */
    public final void initUpgraders() {
        osUpgradeManager = DeviceInfo.getInstance();
        osUpgradeManager.init(getApplicationContext());
        osUpgrader = new OsUpgradeManager(getApplicationContext());
        // Registering the listeners here is what routes both upgraders' callbacks into this
        // activity's handler.
        osUpgrader.setUpgradeListener(osUpgradeListener);
        insideUpgrader = new InsideUpgradeManager(getApplicationContext());
        insideUpgrader.setUpgradeListener(insideUpgradeListener);
    }

    public final void initViews() {
        insideVersionText = (TextView) this.findViewById(R.id.ver_inside_version);
        osVersionText = (TextView) this.findViewById(R.id.ver_os_version);
        checkButton = (TextView) this.findViewById(R.id.ver_check);
        // Only the check button and the two upgrade buttons get this listener; onClick picks among
        // them by view id.
        checkButton.setOnClickListener(this);
        upgradeNowButton = (TextView) this.findViewById(R.id.ver_upgrade_now);
        upgradeNextStartupButton = (TextView) this.findViewById(R.id.ver_upgrade_next_startup);
        upgradeNowButton.setOnClickListener(this);
        upgradeNextStartupButton.setOnClickListener(this);
        checkStateText = (TextView) this.findViewById(R.id.version_check_state);
        checkContent = (ViewGroup) this.findViewById(R.id.version_check_content);
        downloadProgress = (ProgressBar) this.findViewById(R.id.version_progress_download);
        // Max of 100 lets the percentage from onDownloadUpdate go straight into setProgress with
        // no scaling.
        downloadProgress.setMax(100);
        progressText = (TextView) this.findViewById(R.id.version_txt_progress_download);
    }

    public final void hideCheckContent() {
        checkContent.setVisibility(View.GONE);
    }

    /**
     * Adjusts the left margins of the upgrade-now and upgrade-next-startup buttons depending on the passed state
     *
     * @param state 100 for os, 101 for inside
     */
    public final void adjustUpgradeButtons(int state) {
        // Only the left margins change. For 101 only upgrade-now moves, to the progress width,
        // while paramsLater is set back unchanged because next-startup is hidden in that state;
        // any other state sets both buttons back as they are.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) upgradeNowButton.getLayoutParams();
        RelativeLayout.LayoutParams paramsLater = (RelativeLayout.LayoutParams) upgradeNextStartupButton.getLayoutParams();
        if (100 == state) {
            params.leftMargin = this.getResources().getDimensionPixelOffset(R.dimen.ver_upgrade_margin_left);
            paramsLater.leftMargin = this.getResources().getDimensionPixelOffset(R.dimen.ver_upgrade_later_margin_left);
        } else if (101 == state) {
            params.leftMargin = this.getResources().getDimensionPixelOffset(R.dimen.ver_check_progress_width);
        }
        upgradeNextStartupButton.setLayoutParams(paramsLater);
        upgradeNowButton.setLayoutParams(params);
    }

    /**
     * update version information (inside, os versions)
     */
    public final void showVersionInfo() {
        String insideTitle = getString(R.string.ver_inside_version);
        String osTitle = getString(R.string.ver_os_version);
        
        // Both lines come from DeviceInfo: the firmware version goes under the inside title and
        // the OS version under the OS title.
        insideVersionText.setText(insideTitle + StringUtils.safeString(osUpgradeManager.getFirmwareVersion()));
        osVersionText.setText(osTitle + StringUtils.safeString(osUpgradeManager.getOsVersion()));
        // Shows the checking text and hides the progress area before the query begins.
        checkStateText.setText(R.string.ver_check_version);
        hideCheckContent();
        // Because onStart calls this method, a new query starts every time the screen returns to
        // the foreground, whether or not a check is already under way.
        startQuery();
    }

    public final void showDownloaded(int state) {
        hideCheckContent();
        // Hiding and then showing leaves the progress area visible; the bar is set to full
        // whatever the last progress message said.
        checkContent.setVisibility(View.VISIBLE);
        downloadProgress.setProgress(100);
        progressText.setText("100%");
        
        if (100 == state) {
            // The OS case fills the format string with the upgrader's release note, the inside
            // case with its version name.
            String text = StringUtils.safeString(osUpgrader.getReleaseNote());
            String newVersionOsDownloaded = getResources().getString(R.string.ver_new_os_downloaded);
            checkStateText.setText(String.format(newVersionOsDownloaded, text));
            selectedState = 100;
            // Next-startup is offered only for the OS upgrade; for inside, upgradeNow passes 0
            // whatever button was pressed.
            upgradeNextStartupButton.setVisibility(View.VISIBLE);
        }
        else if (101 == state) {
            String text = StringUtils.safeString(insideUpgrader.getVersionName());
            String newVersionDownloaded = getResources().getString(R.string.ver_new_inside_downloaded);
            checkStateText.setText(String.format(newVersionDownloaded, text));
            selectedState = 101;
            upgradeNextStartupButton.setVisibility(View.GONE);
        }
        adjustUpgradeButtons(state);
        // The check is over, so the check button is hidden, keeping its space as INVISIBLE, and
        // focus moves to upgrade-now.
        querying = false;
        checkButton.setVisibility(View.INVISIBLE);
        upgradeNowButton.setVisibility(View.VISIBLE);
        upgradeNowButton.requestFocus();
    }

    /**
     * Runs for message 13120 and also 13125; the progress bar and its text start again from 0.
     */
    public final void showGettingNewVersion(int state) {
        hideCheckContent();
        checkContent.setVisibility(View.VISIBLE);
        if (100 == state) {
            String text = StringUtils.safeString(osUpgrader.getReleaseNote());
            String gettingNewVersionOs = getResources().getString(R.string.ver_get_new_os_version);
            checkStateText.setText(String.format(gettingNewVersionOs, text));
        } else if (101 == state) {
            String text = StringUtils.safeString(insideUpgrader.getVersionName());
            String gettingNewVersionInside = getResources().getString(R.string.ver_get_new_inside_version);
            checkStateText.setText(String.format(gettingNewVersionInside, text));
        }
        downloadProgress.setProgress(0);
        progressText.setText("0%");
    }

    public final void showNoUpgrade(int state) {
        hideCheckContent();
        LogUtils.debug("VersionActivity", "VersionActivity --- showNoUpgrade state = " + state);
        // Chain example: startQuery runs the OS query; one second after OS no-upgrade this runs
        // with 100 and starts the inside query while querying stays set; one second after inside
        // no-upgrade it runs with 101 and ends the check.
        if (state == 100) {
            insideUpgrader.queryUpgradeStatus();
        } else {
            checkContent.setVisibility(View.GONE);
            checkStateText.setText(getString(R.string.ver_no_update));
            querying = false;
        }
    }

    /**
     * A non-empty message from the upgrader wins over the built text. The check ends, so querying
     * is cleared.
     */
    public final void showUpdateError(int state, String errorMsg) {
        LogUtils.debug("VersionActivity", "get into showUpdateError");
        // Cleared first, so after any error the check button can start a new query.
        querying = false;
        if (!TextUtils.isEmpty(errorMsg)) {
            checkStateText.setText(errorMsg);
        } else {
            if (100 == state) {
                String osText = StringUtils.safeString(osUpgrader.getReleaseNote());
                String osFileError = getResources().getString(R.string.ver_os_file_error);
                checkStateText.setText(String.format(osFileError, osText));
            } else if (101 == state) {
                String text = StringUtils.safeString(insideUpgrader.getVersionName());
                String insideFileError = getResources().getString(R.string.ver_inside_file_error);
                checkStateText.setText(String.format(insideFileError, text));
            }
        }
    }

    @Override
    public void onClick(View view) {
        LogUtils.debug("VersionActivity", "VersionActivity --- onClick id = " + view.getId() + ", isQuerying = " + querying);
        int id = view.getId();
        // While querying is set, the check button does nothing and only the two upgrade buttons
        // still act.
        if (R.id.ver_check == id) {
            if (!querying) startQuery();
        } else if (R.id.ver_upgrade_now == id) {
            // Upgrade-now passes type 1 and next-startup passes type 0; for the inside state the
            // type is ignored.
            upgradeNow(selectedState, 1);
        } else if (R.id.ver_upgrade_next_startup == id) {
            upgradeNow(selectedState, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_setting_version);
        initUpgraders();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        showVersionInfo();
    }

    public final void startQuery() {
        LogUtils.debug("VersionActivity", "VersionActivity --- startQuery ");
        // Only the OS upgrader is queried here; the inside query starts from showNoUpgrade.
        // Setting querying after the call still holds, since listeners only post messages and the
        // show methods that clear the flag run later on the handler.
        osUpgrader.queryUpgradeStatus();
        querying = true;
    }

    public final void updateDownloadProgress(int state, int progress) {
        // Guards against views not yet bound and negative percentages; a negative value leaves the
        // bar and the text unchanged.
        if (downloadProgress == null || progressText == null || progress < 0) {
            LogUtils.debug("VersionActivity", "mProgressDownload == null || progress < 0");
            return;
        }
        downloadProgress.setProgress(progress);
        progressText.setText((progress) + "%");
    }

    /**
     * Does Perform the respective upgrade
     * 
     * @param state 100 for os, 101 for inside
     * @param type upgrade type for the os upgrade: 1 upgrades immediately, 0 on next startup;
     *        the inside upgrade always passes 0
     */
    public final void upgradeNow(int state, int type) {
        LogUtils.debug("VersionActivity", "VersionActivity --- upgradeNow state = " + state);
        // selectedState comes from showDownloaded; -1 matches neither branch, so the call does
        // nothing.
        if (100 == state) {
            osUpgrader.installUpgrade(type);
        } else if (101 == state) {
            insideUpgrader.installUpgrade(0);
        }
    }
    
    /**
     * Keeps only a weak reference, so delayed messages pending in the queue do not keep the
     * activity alive. Each case checks get() first and drops the message once the activity has
     * been collected; an activity that is destroyed but not yet collected still receives it.
     */
    public static class VersionHandler extends Handler {
        public final WeakReference<VersionActivity> activityRef;
        public VersionHandler(VersionActivity context) {
            activityRef = new WeakReference<VersionActivity>(context);
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg2 always carries 100 or 101 from the listeners and is handed on as the state
            // argument.
            LogUtils.debug("VersionActivity", "VersionActivity --- handleMessage what = " + msg.what + ", arg2 = " + msg.arg2);
            switch (msg.what) {
                case 13113:
                    if (activityRef.get() != null) dispatchNoUpgrade(activityRef.get(), msg.arg2);
                    break;

                // download start also shows the "getting new version" state
                case 13125:
                case 13120:
                    if (activityRef.get() != null) dispatchGettingNewVersion(activityRef.get(), msg.arg2);
                    break;

                case 13122:
                    if (activityRef.get() != null) dispatchDownloaded(activityRef.get(), msg.arg2);
                    break;

                case 13121:
                    // The argument order swaps the fields: arg2 becomes the state and arg1 the
                    // progress.
                    if (activityRef.get() != null) dispatchProgress(activityRef.get(), msg.arg2, msg.arg1);
                    break;

                case 13126:
                    // obj holds the error text from onUpgradeError; a null there reaches
                    // showUpdateError as empty, so the built file-error text is shown.
                    if (activityRef.get() != null) dispatchUpdateError(activityRef.get(), msg.arg2, (String) msg.obj);
                    break;
            }
        }
    }
}
