/*
 * Shows a full-screen notice that the watching time has run out and offers an unlock that goes
 * through the parental arithmetic check. onCreate fills in the watched-time text and wires the
 * unlock button, then registers a ShowMaskEvnoRio with the QosLogger. Pressing unlock opens a
 * ParentValidatorDialog. Only its success reports onUnlock with the stored watchType and closes
 * this dialog, while the back key reports onCancel.
 */
package app.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import app.qos.log.ShowMaskEvnoRio;
import evnorio.QosLogger;

public class WatchTimeAlertDialog extends Dialog implements View.OnFocusChangeListener, View.OnClickListener {

    private static final String TAG = "Child:WatchTimeAlertDialog";

    /**
     * Chooses the message in setupViews and is passed back unchanged through onUnlock; values
     * other than 0 and 1 leave the time text empty.
     */
    private int watchType;
    private int watchedMinutes;
    private int lockType;

    private AlertListener listener;

    public WatchTimeAlertDialog(Context context, int watchType, int watchedMinutes, int lockType) {
        super(context, R.style.FullScreenDialog);
        this.watchType = watchType;
        this.watchedMinutes = watchedMinutes;
        this.lockType = lockType;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_time_alert);
        setupViews();
        sendLockRequest();
    }

    private void setupViews() {

        TextView watchedTimeView = (TextView) findViewById(R.id.tv_watched_time);
        String timeText = "";
        if (watchType == 0) {// 单次观影时长被锁
            timeText = getContext().getString(R.string.alert_once_time, watchedMinutes);

        } else if (watchType == 1) {// 每日观影时长被锁
            // Only totals above 60 are split, so 135 becomes 2 hours and 15 minutes, while exactly
            // 60 still uses the single-number string.
            if (watchedMinutes > 60) {
                int hours = watchedMinutes / 60;
                int minutes = watchedMinutes % 60;
                timeText = getContext().getString(R.string.alert_everyday_time2, hours, minutes);
            } else {
                timeText = getContext().getString(R.string.alert_everyday_time1, watchedMinutes);
            }

        }
        watchedTimeView.setText(timeText);
        ImageUtils.setTintedResource(R.drawable.bg_alert_text, watchedTimeView);

        Button btnUnlock = (Button) findViewById(R.id.btn_unlock);
        btnUnlock.setOnFocusChangeListener(this);
        btnUnlock.setOnClickListener(this);

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();
        if (id == R.id.btn_unlock) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            Resources resources = getContext().getResources();
            // The focused unlock button takes the px474 width and the unfocused one px420;
            // requestLayout applies the in-place change.
            if (hasFocus) {
                params.width = resources.getDimensionPixelSize(R.dimen.px474);
            } else {
                params.width = resources.getDimensionPixelSize(R.dimen.px420);
            }
            view.requestLayout();
        }
    }

    @Override
    public void onBackPressed() {

        if (listener != null) {
            listener.onCancel();
        }
        // super.onBackPressed closes the dialog because the constructor made it cancelable.
        super.onBackPressed();

    }

    @Override
    protected void onStop() {
        LogUtils.debug(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onClick(View view) {

        // A new validator is built on each click; its show() dismisses any validator still
        // showing, so repeated clicks do not stack them.
        ParentValidatorDialog validatorDialog = new ParentValidatorDialog(getContext());
        validatorDialog.setCallback(new ParentValidatorDialog.ValidationCallback() {
            @Override
            public void onSuccess() {
                LogUtils.debug(TAG, "onClick, onSuccess");
                if (listener != null) {
                    listener.onUnlock(watchType);
                }
                // This alert closes inside the validator's onSuccess, and the validator dismisses
                // itself right afterwards in onValidated.
                WatchTimeAlertDialog.this.dismiss();
            }

            @Override
            public void onFailed() {
                // A failed or abandoned check leaves this alert open, so unlock can be tried
                // again.
                LogUtils.debug(TAG, "onClick, onFailed");
            }
        });
        validatorDialog.show();

    }

    private void sendLockRequest() {
        ShowMaskEvnoRio maskEvnoRio = new ShowMaskEvnoRio();
        // Registers a ShowMaskEvnoRio carrying lockType as the QosLogger listener, after load.
        maskEvnoRio.setLockType(lockType);
        QosLogger qosLogger = QosLogger.getInstance();
        qosLogger.load();
        qosLogger.setListener(maskEvnoRio);
    }

    public void setListener(AlertListener listener) {
        this.listener = listener;
    }

    public interface AlertListener {
        void onCancel();

        void onUnlock(int watchType);
    }
}
