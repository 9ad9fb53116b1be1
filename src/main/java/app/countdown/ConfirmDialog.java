package app.countdown;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's message dialog: title, message, optional icon/detail/tip and up to three buttons
 * (confirm = positive, neutral, cancel = negative). Type PROGRESS_TYPE shows a spinner instead.
 * A button without a callback just closes the dialog.
 */
public class ConfirmDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int PROGRESS_TYPE = 5;

    /** Told when a button of the dialog is pressed. */
    public interface DialogCallback {
        void onClick(ConfirmDialog dialog);
    }

    /** Older name of DialogCallback. */
    public interface ClickListener extends DialogCallback {
    }

    /** Older name of DialogCallback. */
    public interface OnClickListener extends DialogCallback {
    }

    /** The spinner of a progress dialog. */
    public static class ProgressView extends ProgressBar {
        public ProgressView(Context context) {
            super(context);
            setIndeterminate(true);
        }

        public void setColor(int color) {
            setIndeterminateTintList(ColorStateList.valueOf(color));
        }
    }

    public final int type;
    public final LinearLayout root;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView contentView;
    public final TextView detailView;
    public final TextView tipView;
    public final ProgressView progressView;
    public final Button confirmButton;
    public final Button neutralButton;
    public final Button cancelButton;
    public DialogCallback confirmCallback;
    public DialogCallback neutralCallback;
    public DialogCallback cancelCallback;

    public ConfirmDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public ConfirmDialog(Context context, int type) {
        super(context);
        this.type = type;
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        iconView.setVisibility(View.GONE);
        titleView = text(context, 22);
        contentView = text(context, 18);
        detailView = text(context, 14);
        tipView = text(context, 14);
        progressView = new ProgressView(context);
        progressView.setVisibility(type == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        root.addView(iconView);
        root.addView(titleView);
        root.addView(progressView);
        root.addView(contentView);
        root.addView(detailView);
        root.addView(tipView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        confirmButton = button(context, android.R.string.ok, v -> click(confirmCallback));
        neutralButton = button(context, 0, v -> click(neutralCallback));
        cancelButton = button(context, android.R.string.cancel, v -> click(cancelCallback));
        neutralButton.setVisibility(View.GONE);
        cancelButton.setVisibility(type == ERROR_TYPE ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(type == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        buttons.addView(confirmButton);
        buttons.addView(neutralButton);
        buttons.addView(cancelButton);
        root.addView(buttons);
    }

    private static TextView text(Context context, int sp) {
        TextView t = new TextView(context);
        t.setTextSize(sp);
        t.setTextColor(0xFFFFFFFF);
        t.setGravity(Gravity.CENTER);
        t.setVisibility(View.GONE);
        return t;
    }

    private static Button button(Context context, int textRes, View.OnClickListener listener) {
        Button b = new Button(context);
        if (textRes != 0) {
            b.setText(textRes);
        }
        b.setFocusable(true);
        b.setOnClickListener(listener);
        return b;
    }

    private void click(DialogCallback callback) {
        if (callback != null) {
            callback.onClick(this);
        } else {
            dismiss();
        }
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (confirmButton.getVisibility() == View.VISIBLE) {
            confirmButton.requestFocus();
        }
    }

    public void setBackgroundRes(int resId) {
        root.setBackgroundResource(resId);
    }

    public void setBackgroundResource(int resId) {
        setBackgroundRes(resId);
    }

    public void setIcon(Drawable drawable) {
        iconView.setImageDrawable(drawable);
        iconView.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(CharSequence title) {
        setText(titleView, title);
    }

    public void setTitleText(CharSequence title) {
        setText(titleView, title);
    }

    public void setMessage(CharSequence message) {
        setText(contentView, message);
    }

    public void setMessageText(CharSequence message) {
        setText(contentView, message);
    }

    public void setContentText(CharSequence message) {
        setText(contentView, message);
    }

    public TextView getContentView() {
        contentView.setVisibility(View.VISIBLE);
        return contentView;
    }

    public void setDetail(CharSequence detail) {
        setText(detailView, detail);
    }

    public void setTip(CharSequence tip) {
        setText(tipView, tip);
    }

    public ProgressView getProgressView() {
        return progressView;
    }

    public void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
        confirmButton.setVisibility(View.VISIBLE);
    }

    public void setPositiveButtonText(CharSequence text) {
        setConfirmText(text);
    }

    public void setNeutralButtonText(CharSequence text) {
        neutralButton.setText(text);
        neutralButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setCancelText(CharSequence text) {
        cancelButton.setText(text);
        cancelButton.setVisibility(View.VISIBLE);
    }

    public void setConfirmListener(DialogCallback callback) {
        confirmCallback = callback;
    }

    public void setPositiveCallback(DialogCallback callback) {
        setConfirmListener(callback);
    }

    public void setOnConfirm(DialogCallback callback) {
        setConfirmListener(callback);
    }

    public void setNeutralCallback(DialogCallback callback) {
        neutralCallback = callback;
    }

    public void setCancelListener(DialogCallback callback) {
        cancelCallback = callback;
        if (callback != null) {
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    public void setNegativeCallback(DialogCallback callback) {
        setCancelListener(callback);
    }

    public void setOnCancel(DialogCallback callback) {
        setCancelListener(callback);
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void close() {
        dismissDialog();
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
