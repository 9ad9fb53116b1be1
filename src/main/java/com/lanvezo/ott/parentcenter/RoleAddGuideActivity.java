/*
 * A first-run guide screen where the user picks a child's birth year, birth month and gender on
 * three NumberPickerViews, then saves a role or skips. onCreate fills the year and month lists,
 * wires the pickers and buttons, and marks the guide as shown before the user acts. Focus changes
 * grow the focused picker to show more rows and shrink it again, and leaving the year picker
 * rebuilds the month list. Item selections update selectedYear, selectedMonth and selectedGender.
 * Save builds a RoleInfo from those fields on an IO thread, inserts it, notifies child-info
 * observers and logs a QoS event, while both buttons close the screen at once.
 */
package com.lanvezo.ott.parentcenter;

import guide.DefaultRoleFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.qos.log.ChildUserInfoEvnoRio;
import app.roleinfo.RoleInfoManager;
import app.util.time.ChildInfoObserverUtils;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.parentcenter.view.NumberPickerView;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import evnorio.QosLogger;

public class RoleAddGuideActivity extends BesTVBaseActivity implements View.OnFocusChangeListener,
        View.OnClickListener, NumberPickerView.OnItemSelectedListener {

    private static final String TAG = "Child:RoleAddGuideActivity";
    /**
     * Number of years offered, ending at the current server year, so the list runs from the
     * current year minus 14 up to the current year.
     */
    private static final int YEAR_RANGE = 15;
    /**
     * Maps a gender code to its label resource. Pickers convert between list position and code
     * with indexOfKey and keyAt, and because SparseIntArray keeps keys sorted, position equals
     * code here.
     */
    public static final SparseIntArray genderLabels = new SparseIntArray();
    static {
        genderLabels.put(0, R.string.gender_male);
        genderLabels.put(1, R.string.gender_female);
    }

    /**
     * These lists back the picker adapters and are read live, so updateMonths refilling months in
     * place changes what the month picker shows.
     */
    public List<Integer> years = new ArrayList<>();
    public List<Integer> months = new ArrayList<>();
    public int selectedYear;
    /**
     * Defaults match the initial picker positions: month 1 at index 0, and gender 1 at index 1.
     */
    public int selectedMonth = 1;
    public int selectedGender = 1;
    public NumberPickerView yearPicker;
    public NumberPickerView monthPicker;
    public NumberPickerView genderPicker;

    /**
     * Returns the activity's own list object, so callers see later rebuilds by updateMonths.
     */
    public static List getYears(RoleAddGuideActivity activity) {
        return activity.years;
    }

    public static List getMonths(RoleAddGuideActivity activity) {
        return activity.months;
    }

    public static SparseIntArray getGenderLabels() {
        return genderLabels;
    }

    /**
     * Both guide helpers build a DefaultRoleFactory on the global application context rather than
     * an activity context.
     */
    public static boolean shouldShowGuide() {
        Context context = GlobalContext.getInstance().getContext();
        return new DefaultRoleFactory(context).needsGuide();
    }

    public static void markGuideShown() {
        Context context = GlobalContext.getInstance().getContext();
        new DefaultRoleFactory(context).setGuideShown();
    }

    /**
     * Explicit intent limited to the caller's own package.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, RoleAddGuideActivity.class);
        intent.setPackage(activity.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with no parent so its background can be tinted before it becomes
        // the content view.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_role_add_guide, null);
        ImageUtils.setTintedResource(R.drawable.bg_child, rootView);
        setContentView(rootView);
        // initYears must run before initPickers, because the year picker's starting position is
        // looked up in years and the adapters read both lists.
        initYears();
        initPickers();
        // The guide is recorded as shown as soon as the screen is created, whether the user later
        // saves or skips.
        markGuideShown();
    }

    public final void initYears() {
        // Uses server time from AuthenProxy. Date.getYear counts from 1900, hence the added 1900.
        long currentTime = AuthenProxy.getInstance().getServerTime();
        Date currDate = new Date(currentTime);
        int currYear = currDate.getYear() + 1900;
        selectedYear = currYear;

        // Counts i down from 14 to 0, so years ascend: the first entry is currYear - 14 and the
        // last (index 14) is currYear.
        for (int i = YEAR_RANGE - 1; i >= 0; i--) {
            years.add(currYear - i);
        }

        // The month list starts with all twelve months even though the current year is selected.
        // Trimming happens only in updateMonths.
        for (int i = 1; i <= 12; i++) {
            months.add(i);
        }
        selectedMonth = 1;
    }

    public final void initPickers() {
        // init years
        yearPicker = (NumberPickerView) findViewById(R.id.year_list);
        // selectedYear is the current year, which is the last entry, so this resolves to index 14.
        int yearPosition = findPosition(years, selectedYear);
        yearPicker.setSelection(yearPosition);
        yearPicker.setOnFocusChangeListener(this);
        yearPicker.setOnNumberItemSelectedListener(this);
        yearPicker.setSelectedDrawable(R.drawable.bg_selected_wing);
        // Starts at five rows. onFocusChange later switches between one row when unfocused and
        // more rows when focused.
        yearPicker.setMaxVisibleItemCount(5);
        yearPicker.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {
            @Override
            public String getItem(int position) {
                return getString(R.string.x_year, years.get(position));
            }

            @Override
            public int getCount() {
                return years.size();
            }
        });

        // init months
        monthPicker = (NumberPickerView) findViewById(R.id.month_list);
        // Index 0 is month 1, matching the default selectedMonth.
        monthPicker.setSelection(0);
        monthPicker.setOnFocusChangeListener(this);
        monthPicker.setOnNumberItemSelectedListener(this);
        monthPicker.setSelectedDrawable(R.drawable.bg_selected_wing);
        monthPicker.setMaxVisibleItemCount(1);
        monthPicker.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {
            @Override
            public String getItem(int position) {
                return getString(R.string.x_month, months.get(position));
            }

            @Override
            public int getCount() {
                return months.size();
            }
        });

        // init gender
        genderPicker = (NumberPickerView) findViewById(R.id.gender_list);
        // With selectedGender 1 and keys 0 and 1, indexOfKey returns position 1.
        int genderPosition = genderLabels.indexOfKey(selectedGender);
        genderPicker.setSelection(genderPosition);
        genderPicker.setOnFocusChangeListener(this);
        genderPicker.setOnNumberItemSelectedListener(this);
        genderPicker.setSelectedDrawable(R.drawable.bg_selected_wing);
        genderPicker.setMaxVisibleItemCount(1);
        genderPicker.setPickerViewAdapter(new NumberPickerView.PickerViewAdapter() {
            @Override
            public String getItem(int position) {
                // valueAt gives the string resource id for the row, resolved to text here.
                return getResources().getString(genderLabels.valueAt(position));
            }

            @Override
            public int getCount() {
                return genderLabels.size();
            }
        });

        // Both buttons share this activity's click and focus handlers. onClick tells them apart by
        // view id.
        Button saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(this);
        saveButton.setOnFocusChangeListener(this);

        Button skipButton = (Button) findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(this);
        skipButton.setOnFocusChangeListener(this);
    }

    /**
     * Linear search that returns the first matching index. It returns 0 when the year is absent,
     * which looks the same as a match at index 0.
     */
    public final int findPosition(List<Integer> years, int year) {
        int position = 0;
        int size = years.size();
        for (int i = 0; i < size; i++) {
            if (year == years.get(i)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Date.getMonth is zero-based while selectedMonth is one-based. For example, with getMonth() 2
     * and the current year selected, any selectedMonth of 3 or more rebuilds the list to months 1
     * to 3 and moves the picker to its last entry. selectedMonth itself is not changed here.
     */
    public final void clampMonth() {
        long currentTime = AuthenProxy.getInstance().getServerTime();
        Date currDate = new Date(currentTime);
        int currYear = currDate.getYear() + 1900;
        int currMonth = currDate.getMonth();
        if (selectedYear == currYear && selectedMonth > currMonth) {
            updateMonths();
            monthPicker.setSelection(months.size() - 1);
            monthPicker.invalidate();
        }
    }

    /**
     * For the current year the limit is getMonth() + 1, the one-based current month, and for any
     * other year it is 12. The list is refilled in place so the adapter sees the new size. The
     * picker selection and selectedMonth are left alone.
     */
    public final void updateMonths() {
        long currentTime = AuthenProxy.getInstance().getServerTime();
        Date currDate = new Date(currentTime);
        int currYear = currDate.getYear() + 1900;
        months.clear();
        int monthLimit = 12;
        if (selectedYear == currYear) {
            monthLimit = currDate.getMonth() + 1;
        }
        for (int i = 1; i <= monthLimit; i++) {
            months.add(i);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int viewId = v.getId();
        LogUtils.debug(TAG, "onFocusChange, id: " + viewId + ", hasFocus: " + hasFocus);
        Resources res = getResources();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        int height = res.getDimensionPixelSize(R.dimen.px120);
        if (hasFocus) {
            if (viewId == R.id.year_list) {
                height = res.getDimensionPixelSize(R.dimen.px600);
                yearPicker.setMaxVisibleItemCount(5);
            } else if (viewId == R.id.month_list) {
                // The month picker shows five rows only when at least five months exist. Otherwise
                // it shows three, so a short current-year list does not leave empty rows.
                if (months.size() >= 5) {
                    height = res.getDimensionPixelSize(R.dimen.px600);
                    monthPicker.setMaxVisibleItemCount(5);
                } else {
                    height = res.getDimensionPixelSize(R.dimen.px360);
                    monthPicker.setMaxVisibleItemCount(3);
                }
            } else if (viewId == R.id.gender_list) {
                height = res.getDimensionPixelSize(R.dimen.px360);
                genderPicker.setMaxVisibleItemCount(3);
            } else if (viewId == R.id.btn_save || viewId == R.id.btn_skip) {
                lp.width = res.getDimensionPixelSize(R.dimen.px294);
            }
        } else {
            if (viewId == R.id.year_list) {
                height = res.getDimensionPixelSize(R.dimen.px120);
                yearPicker.setMaxVisibleItemCount(1);
                // Leaving the year picker rebuilds months for the chosen year, so the month picker
                // shows the trimmed or full list the next time it is used.
                updateMonths();
            } else if (viewId == R.id.month_list) {
                height = res.getDimensionPixelSize(R.dimen.px120);
                monthPicker.setMaxVisibleItemCount(1);
            } else if (viewId == R.id.gender_list) {
                height = res.getDimensionPixelSize(R.dimen.px120);
                genderPicker.setMaxVisibleItemCount(1);
            } else if (viewId == R.id.btn_save || viewId == R.id.btn_skip) {
                lp.width = res.getDimensionPixelSize(R.dimen.px240);
            }
        }
        lp.height = height;
        v.requestLayout();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        LogUtils.debug(TAG, "onClick, id: " + viewId);
        if (viewId == R.id.btn_save) {
            saveInBackground();
        }
        finish();
    }

    @Override
    public void onItemSelected(View picker, int position) {
        int viewId = picker.getId();
        LogUtils.debug(TAG, "onItemSelected, viewId: " + viewId + ", position: " + position);
        if (viewId == R.id.year_list) {
            selectedYear = years.get(position);
            clampMonth();
        } else if (viewId == R.id.month_list) {
            selectedMonth = months.get(position);
        } else if (viewId == R.id.gender_list) {
            selectedGender = genderLabels.keyAt(position);
        }
    }

    /**
     * saveRole runs on the RxJava IO scheduler, and the result is subscribed with no observer or
     * error handler.
     */
    public final void saveInBackground() {
        Observable.create(emitter -> saveRole(emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
    }

    /**
     * Runs off the main thread. It maps year to duration, month to limit and gender code to
     * position, and uses the gender label as the remark. The flag is 1 only when getRoleInfo(1)
     * finds no role.
     */
    private void saveRole(ObservableEmitter emitter) throws Exception {
        boolean isRoleFlag = !hasChildRole();
        RoleInfo roleInfo =  RoleInfoManager.Companion.getInstance().createDefaultRoleInfo();
        roleInfo.setDuration(selectedYear);
        roleInfo.setLimit(selectedMonth);
        roleInfo.setPosition(selectedGender);
        String nickName = getResources().getString(genderLabels.get(selectedGender));
        roleInfo.setRemark(nickName);
        int isRoleInfo = isRoleFlag ? 1 : 0;
        roleInfo.setFlag(isRoleInfo);
        RoleInfoManager.Companion.getInstance().getRoleDao().insert(roleInfo);
        ChildInfoObserverUtils.Companion.getInstance().notifyAllChildInfoObserver();
        // The reported gender is shifted by one, so code 0 becomes 1 and code 1 becomes 2.
        reportRole(nickName, selectedYear, selectedMonth, selectedGender + 1);
        emitter.onComplete();
    }

    /**
     * True when the DAO returns a non-null role for getRoleInfo(1).
     */
    public final boolean hasChildRole() {
        RoleInfo role = RoleInfoManager.Companion.getInstance().getRoleDao().getRoleInfo(1);
        return role != null;
    }

    /**
     * Builds an action-1 event. The birthday pads the month to two digits, so month 3 becomes "03"
     * after the year and a dash. The event is then handed to the loaded QosLogger as its listener.
     */
    public final void reportRole(String nickName, int year, int month, int gender) {
        ChildUserInfoEvnoRio evnoRio = new ChildUserInfoEvnoRio();
        evnoRio.setAction(1);
        evnoRio.setNickName(nickName);
        evnoRio.setBirthday(String.format("%d-%02d", year, month));
        evnoRio.setGender(gender);
        QosLogger qosLogger = QosLogger.getInstance();
        qosLogger.load();
        qosLogger.setListener(evnoRio);
    }
}
