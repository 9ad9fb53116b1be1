/*
 * Lets the user pick one value from a list of minute counts in a NumberPickerView and hands the
 * chosen value to a TimeChangeListener. The constructor stores the title, the preselected value,
 * the recommendation text and the values, and onCreate builds the picker from them. Moving the
 * selection updates selectedValue and clicking an item closes the dialog. Every close through
 * dismiss() reports the current selectedValue, so the listener has to be set before the dialog
 * closes to hear it.
 */
package app.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.parentcenter.view.NumberPickerView;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class TimePickerDialog extends Dialog implements NumberPickerView.OnItemSelectedListener,
        NumberPickerView.OnItemClickListener {

    private static final String TAG = "Child:TimePickerDialog";

    private int titleResId;
    private int selectedValue;
    private String recommendText;
    private List<Integer> values;

    private TimeChangeListener listener;

    public TimePickerDialog(Context context, int titleResId, int timeSelected,
                            String recommendText, List<Integer> values) {
        super(context, R.style.FullScreenDialog);
        this.titleResId = titleResId;
        this.selectedValue = timeSelected;
        this.recommendText = recommendText;
        this.values = values;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_time_picker);

        setupPicker();

    }

    @Override
    public void onItemSelected(View pickerView, int position) {
        LogUtils.debug(TAG, "onItemSelected, position: " + position);
        // Stores the value, not the position, so the listener receives a minute count, with 0
        // meaning no limit.
        selectedValue = values.get(position);
    }

    @Override
    public void onItemClick(View pickerView, int position) {
        LogUtils.debug(TAG, "onItemClick, position: " + position);
        dismiss();
    }

    /**
     * Each close reports selectedValue, including a back-key cancel, since Dialog.cancel ends in
     * dismiss().
     */
    @Override
    public void dismiss() {
        LogUtils.debug(TAG, "dismiss");
        if (listener != null) {
            listener.onTimeSelected(selectedValue);
        }
        super.dismiss();
    }

    /**
     * Returns the first position holding timeValue, or 0 when none does; with values [0, 30, 60]
     * and 45, the picker starts on position 0 while selectedValue stays 45 until a selection is
     * reported.
     */
    private int indexOfValue(int timeValue) {
        int size = values.size();
        for (int i = 0; i < size; i++) {
            if (timeValue == values.get(i)) {
                return i;
            }
        }
        return 0;
    }

    private void setupPicker() {

        // title
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(titleResId);

        // time list
        NumberPickerView picker = (NumberPickerView) findViewById(R.id.time_list);
        picker.setSelection(indexOfValue(selectedValue));
        picker.setOnNumberItemSelectedListener(this);
        picker.setOnNumberItemClickListener(this);
        picker.setSelectedDrawable(R.drawable.ic_bg_picker_item_focused);
        picker.setMaxVisibleItemCount(5);
        picker.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {
            @Override
            public String getItem(int position) {
                // 0 表示不限时
                int tag = values.get(position);
                if (tag == 0) {
                    return getContext().getResources().getString(R.string.watch_time_no_limit);
                } else {
                    return getContext().getResources().getString(R.string.x_minutes, tag);
                }
            }

            @Override
            public int getCount() {
                // The adapter reads the values list each time it is asked, so that list decides
                // both the item count and every item's text.
                return values.size();
            }
        });

        // recommend text
        TextView recommendTextView = (TextView) findViewById(R.id.tv_recommend_watch_time);
        recommendTextView.setText(recommendText);

    }

    public void setOnTimeChangeListener(TimeChangeListener listener) {
        this.listener = listener;
    }

    public interface TimeChangeListener {
        void onTimeSelected(int time);
    }
}
