/*
 * Dialog base that logs creation and, once shown, registers itself with the hosting
 * BesTVBaseActivity through setVoiceDialog.
 */
package app.input;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;

public class BaseDialog extends Dialog {
    public static String TAG = "BesTVBaseDialog";

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate!", new Object[0]);
    }

    @Override
    public void show() {
        super.show();
        Context context = getContext();
        // Only one wrapper layer is removed, so registration happens only when the activity is the
        // direct base of the dialog's context.
        if (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof BesTVBaseActivity) {
            BesTVBaseActivity activity = (BesTVBaseActivity) context;
            // Runs after super.show(), so the activity receives a dialog that is already showing.
            activity.setVoiceDialog(this);
        }
    }
}
