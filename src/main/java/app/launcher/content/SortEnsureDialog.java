/*
 * Full-screen confirm/cancel dialog for sorting tabs. Both buttons get the same tinted selector
 * and route their clicks to onClick. When shown, the confirm button takes focus. Confirm runs the
 * registered listener and then dismisses, while cancel only dismisses.
 */
package app.launcher.content;

import android.content.Context;
import android.view.View;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.utils.ImageUtils;

import app.input.BaseDialog;

public class SortEnsureDialog extends BaseDialog implements View.OnClickListener {

    public View.OnClickListener dialogButtonClickListener;

    public SortEnsureDialog(Context context) {
        super(context, R.style.FullScreenDialog);
        setContentView(R.layout.tab_sort_ensure_layout);
        findViewById(R.id.sort_tab_ensure_yes).setOnClickListener(this);
        ImageUtils.setTintedResource(R.drawable.sort_activity_ensure_button_selector, findViewById(R.id.sort_tab_ensure_yes));
        findViewById(R.id.sort_tab_ensure_no).setOnClickListener(this);
        ImageUtils.setTintedResource(R.drawable.sort_activity_ensure_button_selector, findViewById(R.id.sort_tab_ensure_no));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sort_tab_ensure_yes) {
            // Confirm does nothing, not even dismiss, until setOnDialogButtonClickListener has
            // supplied a listener.
            if (dialogButtonClickListener != null) {
                dialogButtonClickListener.onClick(v);
                dismiss();
            }
        } else if (v.getId() == R.id.sort_tab_ensure_no) {
            dismiss();
        }
    }

    public void setOnDialogButtonClickListener(View.OnClickListener listener) {
        dialogButtonClickListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Focus is moved after super.show(), so the confirm button is the one focused when the
        // dialog first appears.
        findViewById(R.id.sort_tab_ensure_yes).requestFocus();
    }


}
