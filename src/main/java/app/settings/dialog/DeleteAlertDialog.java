/*
 * Asks the user to confirm deleting a named item and forwards a press of the delete button to a
 * listener. The message is built from the item name when the dialog is created. A click only
 * notifies the listener, so closing the dialog is left to the caller.
 */
package app.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

public class DeleteAlertDialog extends Dialog implements View.OnClickListener {
    private static final String CHILD_TAG = "Child:DeleteAlertDialog";
    public OnDeleteListener deleteListener;
    public String itemName;

    public DeleteAlertDialog(Context context, String itemName) {
        super(context, R.style.alert_dialog);
        this.itemName = itemName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_alert);
        bindViews();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * Tints the background and the delete button from drawable resources. It also inserts itemName
     * into the formatted alert message.
     */
    public final void bindViews() {
        View rootView = findViewById(R.id.root_view);
        ImageUtils.setTintedResource(R.drawable.delete_alert_bg, rootView);
        TextView tvTips = (TextView) findViewById(R.id.tv_alert);
        String text = getContext().getString(R.string.delete_alert_dialog_message, itemName);
        tvTips.setText(text);
        Button confirmBtn = (Button) findViewById(R.id.btn_delete);
        confirmBtn.setOnClickListener(this);
        ImageUtils.setTintedResource(R.drawable.btn_role_action_selector, confirmBtn);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A click is ignored unless it comes from the delete button and a listener has been set.
        // In either case the dialog stays open.
        if (viewId == R.id.btn_delete && deleteListener != null) {
            LogUtils.debug(CHILD_TAG, "onClick, click delete");
            deleteListener.onDeleteConfirmed();
        }
    }

    public interface OnDeleteListener {
        void onDeleteConfirmed();
    }

}
