/*
 * Shows a full-screen dialog with three pickers for birth year, birth month and gender, and passes
 * the chosen values to a listener when it closes. onCreate fills the year and month lists first,
 * then wires each picker to adapters that read those same lists, so later changes to the lists
 * show up in the pickers. Focus changes resize the pickers: the focused one expands and the others
 * collapse to one row. When the year or gender picker loses focus, the month list is rebuilt from
 * the selected year. Every dismiss, including one caused by an item click, reports the selections
 * held in the fields.
 */
package app.settings.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.parentcenter.view.NumberPickerView;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BirthGenderEditDialog extends Dialog implements View.OnFocusChangeListener, NumberPickerView.OnItemClickListener, NumberPickerView.OnItemSelectedListener {
    private static final String CHILD_TAG = "Child:BirthGenderEditDialog";
    /**
     * A SparseIntArray keeps its keys sorted, so picker position equals key order: position 0 is
     * code 0 and position 1 is code 1. indexOfKey and keyAt convert between a gender code and a
     * picker position.
     */
    public static final SparseIntArray genderNames = new SparseIntArray();

    static {
        genderNames.put(0, R.string.gender_male); // 0 表示男性
        genderNames.put(1, R.string.gender_female); // 1 表示女性
    }

    public NumberPickerView yearPicker;
    public NumberPickerView monthPicker;
    public NumberPickerView genderPicker;
    public OnBirthGenderChangeListener birthGenderListener;
    public List<Integer> yearOptions = new ArrayList<>();
    public List<Integer> monthOptions = new ArrayList<>();
    public int initYear;
    public int initMonth;
    public int initGender;
    /**
     * These start as the init values at the end of initPickers and are updated by onItemSelected.
     * dismiss passes them to the listener.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedGender;
    public int focusTarget;

    public BirthGenderEditDialog(Context context, int initYear, int initMonth, int initGender, int focusTarget) {
        super(context, R.style.FullScreenDialog);
        this.initYear = initYear;
        this.initMonth = initMonth;
        this.initGender = initGender;
        this.focusTarget = focusTarget;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_birth_gender_edit);
        // This must run before initPickers, because initPickers looks up initYear and initMonth in
        // these lists. With empty lists, indexOfValue would return 0 for both.
        populateOptions();
        initPickers();
    }

    public void setOnBirthGenderChangeListener(OnBirthGenderChangeListener listener) {
        this.birthGenderListener = listener;
    }

    public final void initPickers() {
        yearPicker = findViewById(R.id.year_list);
        // If initYear is not in the list, indexOfValue falls back to 0. For example, a year older
        // than the 15 offered ones selects the oldest year.
        int pos = indexOfValue(yearOptions, initYear);
        yearPicker.setSelection(pos);
        yearPicker.setOnFocusChangeListener(this);
        yearPicker.setOnNumberItemSelectedListener(this);
        yearPicker.setOnNumberItemClickListener(this);
        yearPicker.setSelectedDrawable(R.drawable.bg_selected_wing);
        yearPicker.setMaxVisibleItemCount(5);
        yearPicker.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {

            @Override
            public String getItem(int position) {
                return getContext().getResources().getString(R.string.x_year, yearOptions.get(position));
            }

            @Override
            public int getCount() {
                return yearOptions.size();
            }
        });

        monthPicker = findViewById(R.id.month_list);
        pos = indexOfValue(monthOptions, initMonth);
        monthPicker.setSelection(pos);
        monthPicker.setOnFocusChangeListener(this);
        monthPicker.setOnNumberItemSelectedListener(this);
        monthPicker.setOnNumberItemClickListener(this);
        monthPicker.setSelectedDrawable(R.drawable.bg_selected_wing);
        monthPicker.setMaxVisibleItemCount(5);
        monthPicker.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {

            @Override
            public String getItem(int position) {
                return getContext().getResources().getString(R.string.x_month, monthOptions.get(position));
            }

            @Override
            public int getCount() {
                return monthOptions.size();
            }

        });

        genderPicker = findViewById(R.id.gender_list);
        // indexOfKey returns a negative value for a code other than 0 or 1, so the picker shows
        // position 0. selectedGender is still set to initGender below, so that code is reported
        // unless the user picks a gender.
        pos = genderNames.indexOfKey(initGender);
        if (pos < 0) {
            pos = 0;
        }
        genderPicker.setSelection(pos);
        genderPicker.setOnFocusChangeListener(this);
        genderPicker.setOnNumberItemSelectedListener(this);
        genderPicker.setOnNumberItemClickListener(this);
        genderPicker.setSelectedDrawable(R.drawable.bg_selected_wing);
        genderPicker.setMaxVisibleItemCount(3);
        genderPicker.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {

            @Override
            public String getItem(int position) {
                return getContext().getResources().getString(genderNames.valueAt(position));
            }

            @Override
            public int getCount() {
                return genderNames.size();
            }

        });

        // 0: focus the year picker, 1: focus the gender picker
        if (focusTarget == 0) {
            // The pickers that don't get focus collapse to one visible row, matching the collapsed
            // state in onFocusChange. Any other focusTarget value leaves all three at their full
            // row counts and requests no focus.
            yearPicker.requestFocus();
            monthPicker.setMaxVisibleItemCount(1);
            genderPicker.setMaxVisibleItemCount(1);
        } else if (focusTarget == 1) {
            genderPicker.requestFocus();
            yearPicker.setMaxVisibleItemCount(1);
            monthPicker.setMaxVisibleItemCount(1);
        }

        // Seeding the selections here means that dismissing without moving any picker returns the
        // initial values.
        selectedYear = initYear;
        selectedMonth = initMonth;
        selectedGender = initGender;
    }

    /**
     * The years are the 15 years ending at the server's current year, oldest first. If that year
     * is Y, index 0 is Y-14 and index 14 is Y. Months start as 1 to 12 whatever the initial year
     * is.
     */
    public final void populateOptions() {

        long time = AuthenProxy.getInstance().getServerTime();
        Date date = new Date(time);
        int currentYear = date.getYear() + 1900;
        for (int i = 14; i >= 0; i--) {
            yearOptions.add(currentYear - i);
        }

        for (int i = 1; i <= 12; i++) {
            monthOptions.add(i);
        }
    }

    /**
     * The month list is rebuilt in place, on the same list object the month adapter reads. For the
     * current year it stops at the current month: getMonth 4 gives endMonth 5, so the months are 1
     * to 5. Neither selectedMonth nor the picker's selection is changed here.
     */
    public final void updateMonthOptions() {
        long time = AuthenProxy.getInstance().getServerTime();
        Date date = new Date(time);
        int currentYear = date.getYear() + 1900; // getYear = year-1900
        monthOptions.clear();
        int endMonth = 12;
        if (selectedYear == currentYear) {
            endMonth = date.getMonth() + 1; // calendar month 0~11
        }
        for (int i = 1; i <= endMonth; i++) {
            monthOptions.add(i);
        }
    }

    /**
     * currentMonth is zero-based while selectedMonth is one-based. For example, with getMonth 4, a
     * selectedMonth of 5 satisfies 5 > 4. The list is then rebuilt to 1 to 5, and the picker moves
     * to index 4, which is month 5.
     */
    public final void clampMonthSelection() {
        long time = AuthenProxy.getInstance().getServerTime();
        Date date = new Date(time);
        int currentYear = date.getYear() + 1900;
        int currentMonth = date.getMonth();

        if (selectedYear == currentYear && selectedMonth > currentMonth) {
            updateMonthOptions();
            monthPicker.setSelection(monthOptions.size() - 1);
            monthPicker.invalidate();
        }
    }

    /**
     * This is a linear search that returns the first matching index. It returns 0 when the value
     * is absent or the list is empty. The comparison unboxes each Integer.
     */
    public final int indexOfValue(List<Integer> options, int value) {
        int size = options.size();
        for (int i = 0; i < size; i++) {
            if (value == options.get(i)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int vid = v.getId();
        LogUtils.debug(CHILD_TAG, "onFocusChange, id: " + vid + ", hasFocus: " + hasFocus);
        Resources res = getContext().getResources();
        ViewGroup.LayoutParams params = v.getLayoutParams();
        int newHeight = res.getDimensionPixelSize(R.dimen.px120);
        if (hasFocus) {
            if (vid == R.id.year_list) {
                newHeight = res.getDimensionPixelSize(R.dimen.px600);
                yearPicker.setMaxVisibleItemCount(5);
            } else if (vid == R.id.month_list) {
                int size = monthOptions.size();
                if (size >= 5) {
                    newHeight = res.getDimensionPixelSize(R.dimen.px600);
                    monthPicker.setMaxVisibleItemCount(5);
                } else {
                    newHeight = res.getDimensionPixelSize(R.dimen.px360);
                    monthPicker.setMaxVisibleItemCount(3);
                }
            } else if (vid == R.id.gender_list) {
                newHeight = res.getDimensionPixelSize(R.dimen.px360);
                genderPicker.setMaxVisibleItemCount(3);
            }
        } else {
            if (vid == R.id.year_list) {
                newHeight = res.getDimensionPixelSize(R.dimen.px120);
                yearPicker.setMaxVisibleItemCount(1);
                // Rebuilding the months when the year loses focus makes the month picker's count
                // match the year just chosen before the user moves to it.
                updateMonthOptions();
            } else if (vid == R.id.month_list) {
                newHeight = res.getDimensionPixelSize(R.dimen.px120);
                monthPicker.setMaxVisibleItemCount(1);
            } else if (vid == R.id.gender_list) {
                newHeight = res.getDimensionPixelSize(R.dimen.px120);
                genderPicker.setMaxVisibleItemCount(1);
                updateMonthOptions();
            }
        }
        // The height is written into the existing layout params, so requestLayout is needed for
        // the new size to take effect.
        params.height = newHeight;
        v.requestLayout();
    }

    @Override
    public void onItemSelected(View view, int position) {
        int vid = view.getId();
        LogUtils.debug(CHILD_TAG, "onItemSelected, viewId: " + vid + ", position: " + position);
        if (vid == R.id.year_list) {
            selectedYear = yearOptions.get(position);
            clampMonthSelection();
        } else if (vid == R.id.month_list) {
            selectedMonth = monthOptions.get(position);
        } else if (vid == R.id.gender_list) {
            selectedGender = genderNames.keyAt(position);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtils.debug(CHILD_TAG, "onItemClick, viewId: " + view.getId() + ", position: " + position);
        dismiss();
    }

    @Override
    public void dismiss() {
        LogUtils.debug(CHILD_TAG, "dismiss");
        if (birthGenderListener != null) {
            birthGenderListener.onBirthGenderChanged(selectedYear, selectedMonth, selectedGender);
        }
        super.dismiss();
    }

    public interface OnBirthGenderChangeListener {
        void onBirthGenderChanged(int year, int month, int gender);
    }
}
