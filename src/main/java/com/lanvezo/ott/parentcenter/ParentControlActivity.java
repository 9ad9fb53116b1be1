/*
 * Lets a parent set a per-session watch limit, a per-day watch limit and a lock type for the child
 * role, after passing a parent password dialog. onCreate reads the launch source, loads the stored
 * role (or a default one when none is stored), fills the views, then shows the validator. Each
 * picker change updates the shared fields and persists them: through DefaultRoleFactory for the
 * default role, or through an asynchronous RoleInfoManager write for a stored one. It then resets
 * ParentControlManager. An age derived from the role's birth year and month picks recommended
 * minutes from static tables, and the final settings are reported through QosLogger when the
 * activity is destroyed.
 */
package com.lanvezo.ott.parentcenter;

import guide.DefaultRoleFactory;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.roleinfo.RoleInfoManager;

import app.settings.dialog.LockTypePickerDialog;
import app.settings.dialog.ParentValidatorDialog;
import app.settings.dialog.TimePickerDialog;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.parentcenter.view.RoleCardView;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import app.util.time.ChildInfoObserverUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.reactivex.schedulers.Schedulers;

import evnorio.QosLogger;

import io.reactivex.Observable;
import app.qos.log.ChildUserInfoEvnoRio;
import app.qos.log.ParentControlEvnoRio;

/**
 * 家长控制界面
 */
public class ParentControlActivity extends BesTVBaseActivity implements View.OnClickListener {

    /**
     * Static minute choices for the two pickers. getOnceTimeOptions and getEverydayTimeOptions
     * build filtered copies and never modify these lists.
     */
    public static final List<Integer> onceTimeOptions = new ArrayList<>();
    public static final List<Integer> everydayTimeOptions = new ArrayList<>();

    /**
     * Maps a lock type value to its display string resource. onLockTypeChanged rejects any type
     * that is not a key here.
     */
    public static final SparseIntArray lockTypeNames = new SparseIntArray();
    /** 按年龄推荐的每次观看时长（分钟） */
    public static final SparseIntArray onceRecommendMinutes = new SparseIntArray();
    /** 按年龄推荐的每天观看时长（分钟） */
    public static final SparseIntArray everydayRecommendMinutes = new SparseIntArray();
    static {
        // Only types 1 and 2 are known; loadRole falls back to 2 when the stored value is zero or
        // negative.
        lockTypeNames.put(1, R.string.lock_type_direct);
        lockTypeNames.put(2, R.string.lock_typw_play_end);


        // Values are minutes in ascending order. 0 is not stored here because both option builders
        // prepend it as the no-limit choice.
        onceTimeOptions.add(0x0F);
        onceTimeOptions.add(0x1E); // 30
        onceTimeOptions.add(0x2D); // 45
        onceTimeOptions.add(0x3C); // 60
        onceTimeOptions.add(0x5A); // 90
        everydayTimeOptions.add(0x1E); // 30
        everydayTimeOptions.add(0x3C); // 60
        everydayTimeOptions.add(0x5A); // 90
        everydayTimeOptions.add(0x78); // 120
        everydayTimeOptions.add(0xB4); // 180

        // 1. 0岁、1岁、2岁，推荐每次看电视时间 - 15分钟
        // 2. 3岁、4岁、5岁，推荐每次看电视时间 - 30分钟
        // 3. 6岁、7岁、8岁，推荐每次看电视时间 - 45分钟
        // 4. 9岁-16岁，推荐每次看电视时间 - 60分钟
        onceRecommendMinutes.put(0, 15);
        onceRecommendMinutes.put(1, 15);
        onceRecommendMinutes.put(2, 15);
        onceRecommendMinutes.put(3, 30);
        onceRecommendMinutes.put(4, 30);
        onceRecommendMinutes.put(5, 30);
        onceRecommendMinutes.put(6, 45);
        onceRecommendMinutes.put(7, 45);
        onceRecommendMinutes.put(8, 45);
        onceRecommendMinutes.put(9, 60);
        onceRecommendMinutes.put(10, 60);
        onceRecommendMinutes.put(11, 60);
        onceRecommendMinutes.put(12, 60);
        onceRecommendMinutes.put(13, 60);
        onceRecommendMinutes.put(14, 60);
        onceRecommendMinutes.put(15, 60);
        // Keys cover ages 0 to 16 only, and SparseIntArray.get returns 0 for any other ageLevel;
        // the same holds for everydayRecommendMinutes.
        onceRecommendMinutes.put(16, 60);
        // 1. 0岁、1岁、2岁，推荐每天看电视时间 - 30分钟
        // 2. 3岁、4岁、5岁，推荐每天看电视时间 - 60分钟
        // 3. 6岁、7岁、8岁，推荐每天看电视时间 - 90分钟
        // 4. 9岁-16岁，推荐每天看电视时间 - 120分钟
        everydayRecommendMinutes.put(0, 30);
        everydayRecommendMinutes.put(1, 30);
        everydayRecommendMinutes.put(2, 30);
        everydayRecommendMinutes.put(3, 60);
        everydayRecommendMinutes.put(4, 60);
        everydayRecommendMinutes.put(5, 60);
        everydayRecommendMinutes.put(6, 90);
        everydayRecommendMinutes.put(7, 90);
        everydayRecommendMinutes.put(8, 90);
        everydayRecommendMinutes.put(9, 120);
        everydayRecommendMinutes.put(10, 120);
        everydayRecommendMinutes.put(11, 120);
        everydayRecommendMinutes.put(12, 120);
        everydayRecommendMinutes.put(13, 120);
        everydayRecommendMinutes.put(14, 120);
        everydayRecommendMinutes.put(15, 120);
        everydayRecommendMinutes.put(16, 120);
    }

    /** 家长控制设置来源，默认1 */
    public int controlSource = ParentControlEvnoRio.CONTROL_SOURCE_HOME_PAGE;

    /** 每次观看时长 */
    public int onceTimeLimit;
    /** 每天观看时长 */
    public int everydayLimit;
    /** 锁定方式 */
    public int lockType;

    /**
     * The role being edited. Its mode, count and order hold the once limit, the daily limit and
     * the lock type, while duration and limit hold the birth year and month, as loadRole and
     * calculateAge read them.
     */
    public RoleInfo roleInfo;
    /**
     * Made visible by the password dialog's success callback through getRootView.
     */
    public View rootView;
    public RoleCardView roleCard;
    /** 激活的角色卡类型 */
    public int cardType;
    /** 每次观看时长 */
    public TextView onceTimeValue;
    /** 每天观看时长 */
    public TextView everydayValue;
    /** 锁定方式LinearLayout */
    public LinearLayout lockTypeLayout;
    /** 锁定方式 */
    public TextView lockTypeValue;

    /** 【设置提示】年龄 */
    public int ageLevel = 3;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_control);

        // Order matters: loadRole sets roleInfo, cardType and the limits that initViews reads, so
        // it must run first. The password dialog is shown last, over the filled layout.
        readControlSource();
        loadRole();
        initViews();
        validateParentPassword();
    }

    @Override
    public void onDestroy() {
        // Reports the last chosen limits and lock type as the screen closes. The role itself was
        // already persisted on each change.
        saveControlSettings();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug("Child:ParentControlActivity", "onActivityResult, requestCode: " + requestCode
                + ", resultCode: " + resultCode);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null) {

                RoleInfo role = data.getParcelableExtra("role_info");
                // A missing action_type defaults to 1, the create path.
                int actionType = data.getIntExtra("action_type", 1);
                /*角色编辑回传结果 */
                if (role != null) {
                    roleInfo = role;
                    // Create path: the edited role has no stored settings yet, so the limits and
                    // lock type chosen on this screen are copied into it before insertion. The
                    // card then switches to the role-card state (0).
                    if (actionType == 1) {
                        //角色选择界面(儿童模式) 无角色卡选择界面-》角色编辑
                        roleInfo.setFlag(1);
                        // 创建角色，保存设置, 变成有角色卡
                        roleInfo.setMode(onceTimeLimit);
                        roleInfo.setCount(everydayLimit);
                        roleInfo.setOrder(lockType);
                        createRole(roleInfo);

                        // 更新为有角色卡类型
                        cardType = 0;
                        roleCard.setCardType(0);

                    } else if (actionType == 0) {
                        //家长控制界面（儿童模式）有角色卡 -》角色编辑
                        saveRoleAsync(role);
                    }

                    // Both paths recompute the age from the returned birth year and month, so the
                    // tips and picker recommendations follow the edited role.
                    ageLevel = calculateAge(role.getDuration(), role.getLimit());
                    updateTipsText();
                    roleCard.setRoleInfo(role);
                } else {
                    LogUtils.error("Child:ParentControlActivity", "onActivityResult, role action, roleInfo is null !!");
                }
            } else {
                LogUtils.debug("Child:ParentControlActivity", "onActivityResult, data is null");
            }
        }
    }

    @Override
    public void onClick(View v) {
        LogUtils.debug("Child:ParentControlActivity", "onClick");

        int id = v.getId();
        if (id == R.id.ll_once_time) {
            showOnceTimeDialog();
        } else if (id == R.id.ll_everyday) {
            showEverydayDialog();
        } else if (id == R.id.ll_lock_type) {
            showLockTypeDialog();
        } else if (id == R.id.role_card) {
            // cardType 1 opens the editor to create a role (action 1) and cardType 0 opens it to
            // edit the existing one (action 0). onActivityResult branches on the same action
            // values.
            if (cardType == 1) {
                //点击创建角色
                RoleEditActivity.start(this, roleInfo, 1);
            } else if (cardType == 0) {
                //点击编辑角色(家长控制界面)
                RoleEditActivity.start(this, roleInfo, 0);
            }
        }
    }

    public final void validateParentPassword() {
        ParentValidatorDialog dialog = new ParentValidatorDialog(this);
        dialog.setCallback(new ParentValidatorDialog.ValidationCallback() {
            @Override
            public void onSuccess() {
                LogUtils.debug("Child:ParentControlActivity", "validate, onSuccess");
                // The settings become visible only after validation succeeds; a failure closes the
                // screen without showing them.
                getRootView(ParentControlActivity.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
                LogUtils.debug("Child:ParentControlActivity", "validate, onFailed");
                finish();
            }
        });
        dialog.show();
    }

    public final void loadRole() {
        RoleInfoManager roleManager = RoleInfoManager.Companion.getInstance();
        // A null result from the DAO means no role is stored yet.
        roleInfo = roleManager.getRoleDao().getRoleInfo(1);
        // 默认激活的是有角色
        cardType = 0;
        if (roleInfo == null) {
            // 没有角色时使用默认角色
            DefaultRoleFactory roleInfoFactory = new DefaultRoleFactory(GlobalContext.getInstance().getContext());
            roleInfo = roleInfoFactory.createDefaultRole();
            // 激活无角色卡
            cardType = 1;
        }
        // Copies the role's settings into the screen fields, which the pickers, the tips and
        // saveControlSettings read from then on.
        onceTimeLimit = roleInfo.getMode();
        everydayLimit = roleInfo.getCount();
        lockType = roleInfo.getOrder();
        // A zero or negative stored lock type falls back to 2, a key of lockTypeNames, so the
        // label lookup in initViews finds a string.
        if (lockType <= 0) {
            lockType = 2;
        }
        ageLevel = calculateAge(roleInfo.getDuration(), roleInfo.getLimit());
    }

    public final void initViews() {
        rootView = findViewById(R.id.root_view);

        roleCard = findViewById(R.id.role_card);
        roleCard.setCardType(cardType);
        roleCard.setRoleInfo(roleInfo);
        roleCard.setOnClickListener(this);
        // Type 0 marks a role whose settings are saved through DefaultRoleFactory, as the change
        // handlers show; createRole replaces the type with the DAO insert id.
        if (roleInfo.getType() == 0) {
            //当前活跃角色为无角色
            roleCard.setBirthdayDesc(getString(R.string.unknown_role_info));
        }

        LinearLayout llOnceTime = findViewById(R.id.ll_once_time);
        llOnceTime.setOnClickListener(this);
        onceTimeValue = findViewById(R.id.tv_once_time_value);
        // A limit of 0 means no limit and shows its own text instead of a minute count.
        if (onceTimeLimit == 0) {
            onceTimeValue.setText(getString(R.string.watch_time_no_limit));
        } else {
            onceTimeValue.setText(getString(R.string.x_minutes, onceTimeLimit));
        }
        llOnceTime.requestFocus();

        LinearLayout llEveryday = findViewById(R.id.ll_everyday);
        llEveryday.setOnClickListener(this);
        everydayValue = findViewById(R.id.tv_everyday_value);
        if (everydayLimit == 0) {
            everydayValue.setText(getString(R.string.watch_time_no_limit));
        } else {
            everydayValue.setText(getString(R.string.x_minutes, everydayLimit));
        }

        lockTypeLayout = findViewById(R.id.ll_lock_type);
        lockTypeLayout.setOnClickListener(this);
        lockTypeValue = findViewById(R.id.tv_lock_type_value);
        lockTypeValue.setText(lockTypeNames.get(lockType));

        // Runs after all rows are found, because it touches lockTypeLayout and lockTypeValue.
        updateLockTypeState();
        updateTipsText();
    }

    public final void readControlSource() {
        Intent intent = getIntent();
        if (intent != null) {
            // The source falls back to the home-page value when the extra is missing. It is only
            // used for the report in saveControlSettings.
            controlSource = intent.getIntExtra("source", ParentControlEvnoRio.CONTROL_SOURCE_HOME_PAGE);
        }
    }

    public final void saveControlSettings() {
        ParentControlEvnoRio log = new ParentControlEvnoRio();
        log.setControlSource(controlSource);
        log.setWatchEachTime(onceTimeLimit);
        log.setWatchAlldayTime(everydayLimit);
        log.setLockType(lockType);
        QosLogger qosLogger = QosLogger.getInstance();
        // QosLogger is loaded before the event is handed over with setListener; syncRoleToServer
        // follows the same sequence.
        qosLogger.load();
        qosLogger.setListener(log);
    }

    public final void createRole(RoleInfo roleInfo) {
        Observable.create(emitter -> {
            // Runs on an io thread. The insert's returned id becomes the role's type, so the type
            // is no longer 0 and later changes take the saveRoleAsync path.
            long type = RoleInfoManager.Companion.getInstance().getRoleDao().insert(roleInfo);
            roleInfo.setType((int) type);
            //通知所有观察者 童锁变化回调
            ChildInfoObserverUtils.Companion.getInstance().notifyAllChildInfoObserver();
            // Reports the new role with action 1; saveRoleAsync reports updates with action 2.
            syncRoleToServer(1, roleInfo);
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public final void saveRoleAsync(RoleInfo roleInfo) {
        Observable.create(emitter -> {
            // Rewrites the whole role on an io thread, then notifies child-info observers and
            // resets ParentControlManager before reporting the update.
            RoleInfoManager.Companion.getInstance().getRoleDao().insertRoleInfo(roleInfo);
            //通知所有观察者 童锁变化回调
            ChildInfoObserverUtils.Companion.getInstance().notifyAllChildInfoObserver();
            //通知锁时间变化
            ParentControlManager.getInstance().reset();
            syncRoleToServer(2, roleInfo);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public final void syncRoleToServer(int action, RoleInfo roleInfo) {
        ChildUserInfoEvnoRio log = new ChildUserInfoEvnoRio();
        log.setAction(action);
        log.setNickName(roleInfo.getRemark());
        // The birthday is the year plus a zero-padded month, e.g. duration 2020 and limit 5 give
        // "2020-05". The gender sent is position plus one.
        log.setBirthday(String.format(Locale.getDefault(), "%d-%02d", roleInfo.getDuration(), roleInfo.getLimit()));
        log.setGender(roleInfo.getPosition() + 1);
        QosLogger qosLogger = QosLogger.getInstance();
        qosLogger.load();
        qosLogger.setListener(log);
    }

    /**
     * Static accessor used by the anonymous validation callback to reach rootView.
     */
    public static View getRootView(ParentControlActivity activity) {
        return activity.rootView;
    }

    /**
     * Handles a picked once-time value in minutes, where 0 means no limit.
     */
    private void onOnceTimeChanged(int minutes) {
        onceTimeLimit = minutes;
        if (onceTimeLimit == 0) {
            onceTimeValue.setText(R.string.watch_time_no_limit);
        } else {
            onceTimeValue.setText(getString(R.string.x_minutes, onceTimeLimit));
        }

        // Re-evaluated because the lock type row is only enabled while at least one limit is
        // nonzero.
        updateLockTypeState();

        // Default-role settings go through DefaultRoleFactory. A stored role is updated in memory
        // and rewritten asynchronously.
        if (roleInfo.getType() == 0) {
            //更新默认角色参数
            DefaultRoleFactory roleFactory = new DefaultRoleFactory(GlobalContext.getInstance().getContext());
            roleFactory.saveOnceTimeLimit(onceTimeLimit);
        } else {
            roleInfo.setMode(onceTimeLimit);
            saveRoleAsync(roleInfo);
        }
        // Reset runs on every change, including the default-role branch, which does not pass
        // through saveRoleAsync.
        ParentControlManager.getInstance().reset();
    }

    public final void updateLockTypeState() {
        // Example: once 0 and everyday 60 enables the row; both at 0 disables it.
        boolean enabled = (onceTimeLimit != 0) || (everydayLimit != 0);

        lockTypeLayout.setFocusable(enabled);
        lockTypeLayout.setEnabled(enabled);
        // The description text inside the row is disabled too, so its look follows the row.
        lockTypeLayout.findViewById(R.id.tv_lock_type_desc).setEnabled(enabled);
        lockTypeValue.setEnabled(enabled);
    }

    private void onEverydayTimeChanged(int minutes) {
        everydayLimit = minutes;
        if (everydayLimit == 0) {
            everydayValue.setText(R.string.watch_time_no_limit);
        } else {
            everydayValue.setText(getString(R.string.x_minutes, everydayLimit));
        }

        updateLockTypeState();
        if (roleInfo.getType() == 0) {
            //更新默认角色参数
            DefaultRoleFactory roleFactory = new DefaultRoleFactory(GlobalContext.getInstance().getContext());
            roleFactory.saveEverydayLimit(everydayLimit);
        } else {
            roleInfo.setCount(everydayLimit);
            saveRoleAsync(roleInfo);
        }
        ParentControlManager.getInstance().reset();
    }

    private void onLockTypeChanged(int type) {
        // indexOfKey returns a negative value for an absent key, so only the types 1 and 2 are
        // accepted.
        if (lockTypeNames.indexOfKey(type) < 0) {
            // 不认识的值，不处理
            return;
        }
        lockType = type;
        lockTypeValue.setText(lockTypeNames.get(lockType));
        if (roleInfo.getType() == 0) {
            //更新默认角色参数
            Context context = GlobalContext.getInstance().getContext();
            DefaultRoleFactory roleFactory = new DefaultRoleFactory(context);
            roleFactory.saveLockType(lockType);
        } else {
            roleInfo.setOrder(lockType);
            saveRoleAsync(roleInfo);
        }
        ParentControlManager.getInstance().reset();

    }

    public final void showOnceTimeDialog() {
        // An ageLevel outside 0 to 16 yields 0 here, since SparseIntArray.get returns 0 for a
        // missing key.
        int defaultMinutes = onceRecommendMinutes.get(ageLevel);
        String tips = "";
        // Only a real role card (0) shows an age-based recommendation, and the no-role card (1)
        // shows a generic tip. Any other cardType leaves the tips empty.
        if (cardType == 0) {
            tips = getString(R.string.recommend_watch_time_once, ageLevel, defaultMinutes);
        } else if (cardType == 1) {
            tips = getString(R.string.no_role_recommend_tips);
        }
        // The current limit is passed as the preselected value, and the options never exceed the
        // daily limit.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                R.string.time_picker_title_once, onceTimeLimit,
                tips, getOnceTimeOptions());
        timePickerDialog.setOnTimeChangeListener(this::onOnceTimeChanged);
        timePickerDialog.show();
    }

    public final void showEverydayDialog() {
        int defaultMinutes = everydayRecommendMinutes.get(ageLevel);
        String tips = "";
        // 判断当前激活的卡片类型
        if (cardType == 0) {
            tips = getString(R.string.recommend_watch_time_everyday, ageLevel, defaultMinutes);
        } else if (cardType == 1) {
            tips = getString(R.string.no_role_recommend_tips);
        }
        // The options here exclude values below the once limit, so the daily limit stays at least
        // as long as one session.
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                R.string.time_picker_title_everyday, everydayLimit,
                tips, getEverydayTimeOptions());
        timePickerDialog.setOnTimeChangeListener(this::onEverydayTimeChanged);
        timePickerDialog.show();
    }

    public final void showLockTypeDialog() {
        LogUtils.debug("Child:ParentControlActivity", "lockType=" + lockType);
        // The dialog opens on the current lock type and reports the choice to onLockTypeChanged,
        // which validates it.
        LockTypePickerDialog dialog = new LockTypePickerDialog(this, lockType);
        dialog.setOnLockTypeChangeListener(this::onLockTypeChanged);
        dialog.show();
    }

    /**
     * Date.getYear counts from 1900 and getMonth is 0-based. Example: server time in March 2024
     * gives nowYear 2024, nowMonth 3. With year 2020 and month 5, the age is 4 − 1 = 3. When the
     * month is not reached and the raw age is 1 or less, it clamps to 0.
     */
    public final int calculateAge(int year, int month) {
        // Takes "now" from AuthenProxy's server time, not the device clock.
        long nowDate = AuthenProxy.getInstance().getServerTime();
        Date now = new Date(nowDate);
        int nowYear = now.getYear() + 1900;
        int nowMonth = now.getMonth() + 1;

        int age = nowYear - year;
        // A birth month not yet reached this year means this year's birthday is still to come.
        if (nowMonth < month) {
            if (age <= 1) {
                age = 0;
            } else {
                age -= 1;
            }
        }
        return age;
    }

    /**
     * Example: onceTimeLimit 60 keeps 60, 90, 120 and 180 and prepends 0, giving [0, 60, 90, 120,
     * 180]. With once 0, every option remains.
     */
    public final List<Integer> getEverydayTimeOptions() {
        List<Integer> optionList = new ArrayList<>();
        for (Integer t : everydayTimeOptions) {
            if (t >= onceTimeLimit) {
                optionList.add(t);
            }
        }
        // Inserting at index 0 puts the no-limit choice first.
        optionList.add(0, 0);
        return optionList;
    }

    public final List<Integer> getOnceTimeOptions() {
        List<Integer> optionList = new ArrayList<>();
        int everyday = everydayLimit;
        // A daily limit of 0 means no limit, so MAX_VALUE lets every once option pass. For
        // example, everydayLimit 30 keeps only the options up to 30 after the leading 0.
        if (everydayLimit == 0) {
            everyday = Integer.MAX_VALUE;
        }
        for (Integer t : onceTimeOptions) {
            if (t <= everyday) {
                optionList.add(t);
            }
        }
        optionList.add(0, 0);
        return optionList;
    }

    public final void updateTipsText() {
        TextView textView = findViewById(R.id.tv_tips);

        // Both lookups run even for the no-role card, where their values go unused.
        int once = onceRecommendMinutes.get(ageLevel);
        int everyday = everydayRecommendMinutes.get(ageLevel);

        String text;
        // 无角色卡时显示无角色提示
        if (cardType == 1) {
            text = getString(R.string.no_role_tips);
        } else {
            text = getString(R.string.watch_tv_tips, ageLevel, once, everyday);
        }
        textView.setText(text);
    }
}
