/*
 * Lets the user choose a lock type code from a single picker and reports it when the dialog
 * closes. The picker starts at the position of the code given to the constructor. Each selection
 * overwrites lockType, and any dismissal, including one triggered by clicking an item, passes the
 * current code to the listener.
 */
package app.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.parentcenter.view.NumberPickerView;
import com.lanvezo.ott.utils.LogUtils;

public class LockTypePickerDialog extends Dialog implements NumberPickerView.OnItemSelectedListener, NumberPickerView.OnItemClickListener {
    private static final String CHILD_TAG = "Child:LockType";
    /**
     * Keys are kept sorted, so position 0 maps to code 1 and position 1 maps to code 2.
     */
    public static final SparseIntArray lockTypeOptions = new SparseIntArray();

    static {
        lockTypeOptions.put(1, R.string.lock_type_direct);
        lockTypeOptions.put(2, R.string.lock_typw_play_end);
    }

    public OnLockTypeChangeListener lockTypeListener;
    public int lockType;

    public LockTypePickerDialog(Context context, int lockType) {
        super(context, R.style.FullScreenDialog);
        this.lockType = lockType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lock_type_picker);
        setupPicker();
    }

    public final void setupPicker() {
        NumberPickerView nbPicker = findViewById(R.id.type_list);
        nbPicker.setOnNumberItemSelectedListener(this);
        nbPicker.setOnNumberItemClickListener(this);
        // The initial position is the index of the given code among the sorted keys.
        nbPicker.setSelection(lockTypeOptions.indexOfKey(lockType));
        nbPicker.setSelectedDrawable(R.drawable.ic_bg_picker_item_focused);
        nbPicker.setMaxVisibleItemCount(3);
        nbPicker.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {

            @Override
            public String getItem(int position) {
                return getContext().getResources().getString(lockTypeOptions.valueAt(position));
            }

            @Override
            public int getCount() {
                return lockTypeOptions.size();
            }
        });
    }

    public void setOnLockTypeChangeListener(OnLockTypeChangeListener listener) {
        this.lockTypeListener = listener;
    }

    @Override
    public void onItemSelected(View view, int position) {
        LogUtils.debug(CHILD_TAG, "onItemSelected, position: " + position);
        // keyAt turns the picker position back into the stored code. For example, position 1 gives
        // 2.
        lockType = lockTypeOptions.keyAt(position);
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtils.debug(CHILD_TAG, "onItemClick, position: " + position);
        dismiss();
    }

    @Override
    public void dismiss() {
        LogUtils.debug(CHILD_TAG, "dismiss");
        if (lockTypeListener != null) {
            lockTypeListener.onLockTypeChanged(lockType);
        }
        super.dismiss();
    }

    public interface OnLockTypeChangeListener {
        void onLockTypeChanged(int lockType);
    }
}
