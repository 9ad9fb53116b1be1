/*
 * Builds on-screen dialogs from three inflated layouts. Builder gathers texts, click listeners and
 * a key listener through chained setters; each create method then inflates its layout, fills the
 * views, wires buttons so listeners receive the dialog and a DialogInterface button constant, and
 * returns the dialog unshown. The Builder's update, show and hide helpers change an install dialog
 * in place by finding views by ID on it, so they need a dialog whose content
 * createApkInstallDialog has set. FocusDialog.show then moves focus to a chosen view once the
 * window is up.
 */
package ui.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.LogUtils;

public class FocusDialog extends Dialog {
    /**
     * Among the create methods only createUpgradeInfoDialog sets this; with null, show() skips the
     * focus step.
     */
    public View dialogView = null;

    public FocusDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setDialogView(View dialogView) {
        this.dialogView = dialogView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void show() {
        super.show();
        // give the view focus once the dialog is on screen
        if (dialogView != null)
            dialogView.post(new Runnable() {
                public void run() {
                    dialogView.requestFocus();
                }
            });
    }

    /**
     * Fields are public and hold plain values until a create method reads them; each create call
     * uses whatever is set at that moment, so one Builder can produce several dialogs.
     */
    public static class Builder {
        public Context context = null;
        public String title = null;
        public String message = null;
        public String secondaryMessage = null;
        public String positiveText = null;
        public String negativeText = null;
        public View customView = null;
        public OnClickListener positiveListener = null;
        public OnClickListener negativeListener = null;
        public OnKeyListener keyListener = null;

        public Builder(Context context) {
            // Uses the foreground activity that AppUtils reports when there is one, else the given
            // context; every later inflation, resource lookup and dialog creation uses this
            // choice.
            this.context = AppUtils.getTopActivity() != null ? AppUtils.getTopActivity() : context;
        }

        /**
         * Reworks a dialog built by createApkInstallDialog: hides the progress text, and replaces
         * the title or message only for non-null arguments, so a null keeps the current text.
         */
        public void updateApkInstallContent(final FocusDialog dialog, String title, String content) {
            LogUtils.debug("kpw", "changeApkInstallDialogContent", new Object[0]);
            TextView textView = (TextView) dialog
                    .findViewById(R.id.apk_downloading_progress);
            textView.setVisibility(View.GONE);
            if (title != null) {
                TextView textTitle = (TextView) dialog
                        .findViewById(R.id.apk_dialog_title);
                textTitle.setText(title);
            }
            if (content != null) {
                TextView textContent = (TextView) dialog
                        .findViewById(R.id.apk_dialog_msg);
                textContent.setText(content);
            }
        }

        /**
         * 创建下载，安装提示对话框
         */
        public FocusDialog createApkInstallDialog() {
            // The layout is inflated without a parent and becomes the dialog content through
            // setContentView at the end.
            final FocusDialog dialog = new FocusDialog(context, R.style.ApkInstallNotifyDialog);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.apk_download_install_dialog, null);

            ((TextView) layout.findViewById(R.id.apk_dialog_title)).setText(title);

            Button btn = (Button) layout.findViewById(R.id.apk_dialog_positive);
            if (positiveText != null) {
                btn.setText(positiveText);
                // Wired only when both text and listener are set; text without a listener shows a
                // button whose clicks reach no listener here.
                if (positiveListener != null)
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
            } else {
                // With no positive text, the button and the spacing view below it are both hidden
                // so no blank row remains.
                btn.setVisibility(View.GONE);
                layout.findViewById(R.id.notify_msg_botton_margin).setVisibility(View.GONE);
            }

            // Without a message the layout's own text stays.
            if (message != null)
                ((TextView) layout.findViewById(R.id.apk_dialog_msg)).setText(message);



            ProgressBar progressbar=(ProgressBar) layout.findViewById(R.id.down_load_progressBar);
            // Starts hidden; hidePositiveButton later swaps it in for the button.
            progressbar.setVisibility(View.GONE);

            LogUtils.debug("kpw","dialog.setOnKeyListener(keyListener),keyListener="+keyListener);
            // A null keyListener leaves the dialog with no key listener.
            dialog.setOnKeyListener(keyListener);

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * 创建更新对话框
         */
        public FocusDialog createUpgradeInfoDialog() {
            // Same steps as the install dialog with its own style and layout, but no spacing view,
            // progress bar or key listener.
            final FocusDialog dialog = new FocusDialog(context, R.style.UpgradeInfoDialog);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.upgrade_info_dialog, null);

            ((TextView) layout.findViewById(R.id.upgrade_dialog_title)).setText(title);

            Button btn = (Button) layout.findViewById(R.id.upgrade_dialog_positive);
            if (positiveText != null) {
                btn.setText(positiveText);
                if (positiveListener != null)
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
            } else {
                btn.setVisibility(View.GONE);
            }

            if (message != null)
                ((TextView) layout.findViewById(R.id.upgrade_dialog_msg)).setText(message);

            dialog.setContentView(layout);
            // The positive button becomes the view show() focuses, even when it was hidden for
            // lack of text.
            dialog.setDialogView(btn);
            return dialog;
        }

        public void hideDownloadProgress(FocusDialog dialog) {
            LogUtils.debug("kpw", "hideDownLoadProgress", new Object[0]);
            // Hides both the bar and its text line, undoing the bar that hidePositiveButton
            // showed.
            ProgressBar progressbar=(ProgressBar) dialog.findViewById(R.id.down_load_progressBar);
            progressbar.setVisibility(View.GONE);
            TextView progressTxt=(TextView) dialog.findViewById(R.id.apk_downloading_progress);
            progressTxt.setVisibility(View.GONE);
        }

        public void hidePositiveButton(FocusDialog dialog) {
            LogUtils.debug("kpw", "hidePositiveBtn", new Object[0]);
            // Swaps the button for the progress bar; showPositiveButton brings the button back but
            // leaves the bar visible.
            Button btn = (Button) dialog.findViewById(R.id.apk_dialog_positive);
            btn.setVisibility(View.GONE);
            ProgressBar progressbar=(ProgressBar) dialog.findViewById(R.id.down_load_progressBar);
            progressbar.setVisibility(View.VISIBLE);
        }

        public void showPositiveButton(final FocusDialog dialog){
            LogUtils.debug("kpw","displayPositiveBtn");
            Button btn = (Button) dialog.findViewById(R.id.apk_dialog_positive);
            btn.setVisibility(View.VISIBLE);
        }

        /**
         * 创建基本通知类对话框
         */
        public FocusDialog createNotifyDialog() {
            final FocusDialog dialog = new FocusDialog(context, R.style.NotifyDialog);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.notify_dialog, null);

            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView) layout.findViewById(R.id.notify_msg_title)).setText(title);

            Button btn = (Button) layout
                    .findViewById(R.id.notify_msg_positive);
            if (positiveText != null) {
                btn.setText(positiveText);
                if (positiveListener != null)
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
            } else {
                // Hiding the shared spacing view when either button lacks text means it shows only
                // when both buttons have text.
                btn.setVisibility(View.GONE);
                layout.findViewById(R.id.notify_msg_botton_margin)
                        .setVisibility(View.GONE);
            }

            // Reuses btn for the negative button, whose listener receives BUTTON_NEGATIVE.
            btn = (Button) layout.findViewById(R.id.notify_msg_negative);
            if (negativeText != null) {
                btn.setText(negativeText);
                if (negativeListener != null)
                    btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
            } else {
                btn.setVisibility(View.GONE);
                layout.findViewById(R.id.notify_msg_botton_margin)
                        .setVisibility(View.GONE);
            }

            if (message != null)
                ((TextView) layout.findViewById(R.id.notify_msg_message)).setText(
                        message);
            // Only this dialog uses the secondary message; the other create methods ignore it.
            if (secondaryMessage != null)
                ((TextView) layout.findViewById(R.id.notify_msg_message1)).setText(
                        secondaryMessage);

            dialog.setContentView(layout);
            return dialog;
        }

        public Builder setKeyListener(final OnKeyListener listener) {
            this.keyListener= listener;
            return this;
        }

        /**
         * 设置包含的消息
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置二级消息
         */
        public Builder setSecondaryMessage(String secondaryMessage) {
            this.secondaryMessage = secondaryMessage;
            return this;
        }

        /**
         * 设置确定按钮的提示信息，监听器
         */
        public Builder setPositiveButtonRes(final int resId, final OnClickListener listener) {
            // Resolves the text once, through the builder's context, at the time of this call.
            this.positiveText = (String) context.getText(resId);
            this.positiveListener = listener;

            return this;
        }

        /**
         * 设置确定按钮是的内容，监听器
         */
        public Builder setPositiveButton(final String positiveText, final OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;

            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(final String title) {
            this.title = title;
            return this;
        }

        /**
         * Sets the install dialog's bar and progress text without changing visibility, so a text
         * line hidden by updateApkInstallContent or hideDownloadProgress stays hidden. ProgressBar
         * clamps the value to its range: 150 against a max of 100 shows a full bar.
         */
        public void updateProgressInfo(FocusDialog dialog,String content, int value){
            LogUtils.debug("kpw", "updateProgressInfo,value=", new Object[0]);
            ProgressBar progressbar=(ProgressBar) dialog.findViewById(R.id.down_load_progressBar);
            progressbar.setProgress(value);
            TextView progressTxt=(TextView) dialog.findViewById(R.id.apk_downloading_progress);
            progressTxt.setText(content);
        }
    }

}
