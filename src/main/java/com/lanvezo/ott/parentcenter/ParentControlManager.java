/*
 * Tracks how long a child-mode viewer has watched, against a per-session limit, a daily limit and
 * a repeating green-mode reminder. Role limits load on an RxJava IO thread into init, which turns
 * minute limits into second budgets and clears the daily count when the stored last-watch date is
 * not today. bindPlayer records per-player start marks and carries the current counts forward as
 * base values. A one-second timer drives onTimerTick, which updates the counters from the most
 * recently bound player, fires daily-limit callbacks ahead of session-limit callbacks, shows the
 * green-mode toast and periodically saves the daily seconds. Unlocking through the alert dialog
 * resets counters, and a completion event reloads role info without forcing.
 */
package com.lanvezo.ott.parentcenter;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import app.callback.CompletionListener;
import app.settings.dialog.WatchTimeAlertDialog;
import app.mode.ModeProxy;
import app.roleinfo.RoleInfoManager;
import storage.WatchTimeStorage;
import app.util.time.ChildInfoObserverUtils;
import app.util.time.TimeUtils;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.parentcenter.model.RoleInfo;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.playerengine.player.Player;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
/* 家长中心管理器
 */
public class ParentControlManager implements CompletionListener {

    private static final String TAG = "ParentControlManager";

    /**
     * Callbacks are held weakly; both methods are called on every timer tick while the matching
     * remaining time stays at or below zero, so an implementation can be called many times until a
     * reset happens.
     */
    public interface WatchTimeCountDownCallback {

        /* 一次性观看时长到
         * @param onceWatchTotalTime: 本次已观看时长, 单位: 分钟
         * @param lockType: 锁定方式
         */
        void onOnceTimeFinish(int onceWatchTotalTime, int lockType);
        //无限制用户无此回调

        /* 每天观看总时长到
         * @param everydayWatchTotalTime: 每天已观看时长, 单位: 分钟
         * @param lockType: 锁定方式
         */
        void onEverydayTimeFinish(int everydayWatchTotalTime, int lockType);
        //无限制用户无此回调
    }

    // 日期格式化
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.PRC);
    /**
     * Eagerly created singleton; building it registers the observer and starts the first role
     * load.
     */
    public static final ParentControlManager instance = new ParentControlManager();
    /**
     * Players in binding order; the last entry is treated as the current player by
     * getCurrentPlayer.
     */
    public final List<WeakReference<Player>> playerRefs = new ArrayList<>();
    // 记录播放器与观看开始时间戳的关系
    public final Map<Player, Long> onceStartTimes = new HashMap<>();
    /**
     * Start marks exist only for counters whose limit or mode was active when the player was
     * bound.
     */
    public final Map<Player, Long> everydayStartTimes = new HashMap<>();
    public final Map<Player, Long> greenModeStartTimes = new HashMap<>();
    // 用户身份信息
    public int roleId = -1;
    /**
     * Minute values; a value of zero or less turns the matching check off, and every comparison
     * with a second counter multiplies it by 60.
     */
    public int onceCanWatchTime;     //单次可看总时长
    public int everydayCanWatchTime; //每天可看总时长
    public int lockType;             //锁定方式
    // 当前播放时长, 单位: 秒
    public int onceRemainTime;
    /**
     * Computed on each tick as onceBaseTime plus whole seconds since the player's start mark; the
     * base carries seconds already counted across rebinding.
     */
    public int onceRealWatchedTime;
    public int onceBaseTime = 0;
    /**
     * Clamped to zero in init but not in onTimerTick, so it can become negative during playback.
     */
    public int everydayRemainTime;
    public int everydayRealWatchedTime;
    public int everydayBaseTime = 0;
    // 绿色模式下播放时长(单位:s)
    public int greenModeBaseTime = 0;
    public int greenModeTipDuration;       // 绿色模式下多少时间出提示文案(单位:min)
    public int greenModeRealWatchedTime;
    /**
     * Cleared references are never purged; they are skipped and logged during notification.
     */
    public final LinkedList<WeakReference<WatchTimeCountDownCallback>> callbacks = new LinkedList<>();
    public final WatchTimeStorage watchTimeStorage = new WatchTimeStorage(GlobalContext.getInstance().getContext());
    // 定时器
    public Disposable timer;

    public static ParentControlManager getInstance() {
        return instance;
    }

    /**
     * Returns an empty string for 0, otherwise a yyyyMMdd string, e.g. today's date as
     * "20240101"-style text; init and saveEverydayRealWatchedTime compare these strings to detect
     * a new day. The shared SimpleDateFormat is not thread-safe, hence the lock.
     */
    public static String formatDate(long millis) {
        if (millis == 0) {
            return "";
        }

        Date date = new Date(millis);
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    /**
     * Registering as CompletionListener routes onCompleted to reset; the forced load zeroes the
     * session count and reads the daily seconds from storage.
     */
    public ParentControlManager() {
        ChildInfoObserverUtils.Companion companion = ChildInfoObserverUtils.Companion;
        companion.getInstance().registerChildInfoObserver(this);
        loadRoleInfo(true);
    }

    /**
     * Reads the role with id 1 and falls back to the storage default role when none is stored;
     * init runs on the calling thread.
     */
    private void fetchRoleInfo(boolean force, ObservableEmitter<RoleInfo> e) throws Exception {
        RoleInfo roleInfo = RoleInfoManager.Companion.getInstance().getRoleDao().getRoleInfo(1);
        init(roleInfo == null ? new WatchTimeStorage(GlobalContext.getInstance().getContext()).getDefaultRoleInfo() : roleInfo,force);
    }

    /**
     * Subscribes on Schedulers.io(), so init writes the fields on a background thread rather than
     * the main thread where timer ticks arrive; errors are only printed.
     */
    public void loadRoleInfo(boolean force) {
        Observable.<RoleInfo>create(emitter -> fetchRoleInfo(force,emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(ParentControlManager::onRoleInfoLoaded, Throwable::printStackTrace);

    }

    public static void onRoleInfoLoaded(RoleInfo data) throws Exception {

    }

    public void init(RoleInfo roleInfo, boolean force) {
        // Role type becomes the role id, mode the session limit, count the daily limit and order
        // the lock type.
        roleId = roleInfo.getType();
        onceCanWatchTime = roleInfo.getMode();
        everydayCanWatchTime = roleInfo.getCount();
        lockType = roleInfo.getOrder();

        // Storage is prepared only for a known role; -1 is the no-role value.
        if (roleId != -1) {
            watchTimeStorage.prepare();
        }

        int lastRoleId = watchTimeStorage.getLastRoleId();
        // A role change forces a reload, so the new role starts a fresh session and reads its own
        // daily seconds.
        if (roleId != lastRoleId) {
            watchTimeStorage.saveLastRoleId(roleId);
            force = true;
        }

        // Without force the in-memory counters are kept and only the remaining budgets are
        // recomputed.
        if (force) {
            this.onceRealWatchedTime = 0;
            this.everydayRealWatchedTime = watchTimeStorage.getEverydayWatchedTime(roleId);
        }

        // Example: a 60-minute daily limit gives 3600 s; 1200 s watched leaves 2400, while 3700 s
        // watched is clamped to 0.
        if (everydayRealWatchedTime <=  everydayCanWatchTime * 60) {
            everydayRemainTime = everydayCanWatchTime * 60 - everydayRealWatchedTime;
        } else {
            everydayRemainTime = 0;
        }

        if (onceRealWatchedTime <= onceCanWatchTime * 60) {
            onceRemainTime = onceCanWatchTime * 60 - onceRealWatchedTime;
        } else {
            onceRemainTime = 0;
        }

        String lastWatchDate = watchTimeStorage.getLastWatchDate(roleId);
        // An empty date means no record, so the loaded count stands; a date other than today
        // clears the daily count in memory only, until the next save.
        if (!TextUtils.isEmpty(lastWatchDate)) {
            String todayDate = formatDate(System.currentTimeMillis());
            if (!TextUtils.equals(todayDate, lastWatchDate)) { // 如果不是今天则每天观看时长清零
                everydayRealWatchedTime = 0;
                everydayRemainTime = everydayCanWatchTime * 60;
            }
        }
        
        // 绿色模式初始化
        String greenModeDuration = AuthenProxy.getInstance().getLocalModuleService("TM_GREEN_MODE_DURATION");
        LogUtils.debug(TAG, "[ParentControlManager.init] greenModeTipDuration=" + greenModeDuration);
        // The configured value is in minutes; negative results are clamped to 0, which disables
        // green mode.
        greenModeTipDuration = StringUtils.stringToInt(greenModeDuration.trim());
        if (greenModeTipDuration < 0) {
            greenModeTipDuration = 0;
        }

        LogUtils.debug(TAG, String.format(Locale.getDefault(),
                "[ParentControlManager.init] mRoleId=%d, lockType=%d, lastWatchDate: %s, onceWatchTime=%d/%d, everydayWatchTime=%d/%d, greenModeTime=%d/%d",
                roleId, lockType, lastWatchDate, onceRealWatchedTime, onceCanWatchTime * 60,
                everydayRealWatchedTime, everydayCanWatchTime * 60,
                greenModeRealWatchedTime, greenModeTipDuration * 60));
    }

    /**
     * The mark is restarted only when the current player already has one; players bound while
     * green mode was off stay without a mark.
     */
    public void resetGreenModeRealWatchedTime() {
        LogUtils.debug(TAG, "[ParentControlManager.resetGreenModeRealWatchedTime]");
        Player player = getCurrentPlayer();
        if ((player != null) && (greenModeStartTimes.get(player) != null)) {
            greenModeStartTimes.put(player, player.getStatistics().getBufferSpeed());
        }
        greenModeBaseTime = 0;
        greenModeRealWatchedTime = 0;
    }

    public void showGreenModeTip() {
        // Resetting first means the next tip comes only after another full duration, e.g. 45
        // minutes gives a toast at 2700 s and then the count restarts from zero.
        resetGreenModeRealWatchedTime();
        Context context = GlobalContext.getInstance().getContext();
        String text = AuthenProxy.getInstance().getLocalModuleService("TM_GREEN_MODE_TIP");
        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.green_mode_tip_default_value);
            // The fallback text is formatted with the tip duration in minutes.
            text = String.format(Locale.PRC, text, greenModeTipDuration);
        }

        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Adapts the interval emission to a Consumer; the tick count itself is ignored.
     */
    private void onTimerEvent(Long event) throws Exception {
        onTimerTick();
    }
    public void onTimerTick() {
        Player player = getCurrentPlayer();
        // With no live current player nothing is counted, notified or saved on this tick.
        if (player == null) {
            return;
        }

        if (hasOnceLimit()) {
            // With no mark getWatchStartTime returns 0, so the delta is the full statistics
            // reading. Example: base 600, mark 10000, reading 70000 gives 600 + 60 = 660 s, and a
            // 30-minute limit leaves 1800 - 660 = 1140 s.
            long startTime = getWatchStartTime(onceStartTimes, player);
            long deltaTime = player.getStatistics().getBufferSpeed() - startTime;
            onceRealWatchedTime = onceBaseTime + (int) (deltaTime / 1000);
            onceRemainTime = onceCanWatchTime * 60 - onceRealWatchedTime;
        }

        if (hasEverydayLimit()) {
            long startTime = getWatchStartTime(everydayStartTimes, player);
            long deltaTime = player.getStatistics().getBufferSpeed() - startTime;
            everydayRealWatchedTime = everydayBaseTime + (int) (deltaTime / 1000);
            everydayRemainTime = everydayCanWatchTime * 60 - everydayRealWatchedTime;
        }

        if (isGreenModeEnabled()) {
            long startTime = getWatchStartTime(greenModeStartTimes, player);
            long deltaTime = player.getStatistics().getBufferSpeed() - startTime;
            greenModeRealWatchedTime = greenModeBaseTime + (int) (deltaTime / 1000);
            if (greenModeTipDuration > 0) {
                if ((greenModeRealWatchedTime) >= greenModeTipDuration * 60) {
                    showGreenModeTip();
                }
            }
        }

        LogUtils.debug(TAG, "[ParentControlManager.onTimerTick] player=" + player + ", roleId=" + roleId
                + ", once=" + onceRealWatchedTime + "/" + (onceCanWatchTime * 60)
                + ", everyday=" + everydayRealWatchedTime + "/" + (everydayCanWatchTime * 60)
                + ", greenModeTime=" + greenModeRealWatchedTime + "/" + (greenModeTipDuration * 60));
        // 每日观看时长超出优先处理
        if (hasEverydayLimit() && everydayRemainTime <= 0) {
            notifyEverydayTimeFinishListeners();
        } else if (hasOnceLimit() && onceRemainTime <= 0){
            notifyOnceTimeFinishListeners();
        }
        // 每30秒保存一次每日观看时长
        if (hasEverydayLimit() && (SystemClock.elapsedRealtime() / 1000) % 30 == 0) {
            saveEverydayRealWatchedTime();
        }
    }

    /**
     * Matches by identity; cleared references never match.
     */
    public boolean containsCallback(WatchTimeCountDownCallback callback) {
        for(WeakReference<WatchTimeCountDownCallback> callbackRef : callbacks) {
            if(callbackRef == null) {
                continue;
            }

            WatchTimeCountDownCallback target = callbackRef.get();
            if(target != null && (target == callback) ) {
                return true;
            }
        }

        return false;
    }

    public boolean containsPlayer(Player player) {
        for(WeakReference<Player> playerRef : playerRefs) {
            if(playerRef == null) {
                continue;
            }

            Player p = playerRef.get();
            if(p == player) {
                return true;
            }
        }

        return false;
    }

    public boolean hasEverydayLimit() {
        return everydayCanWatchTime > 0;
    }

    public boolean isGreenModeEnabled() {
        return greenModeTipDuration > 0;
    }

    /**
     * Returns 0 when the player has no mark in that map.
     */
    public long getWatchStartTime(Map<Player, Long> startTimes, Player player) {
        Long startTime = startTimes.get(player);
        return startTime != null ? startTime : 0;
    }

    public boolean hasOnceLimit() {
        return onceCanWatchTime > 0;
    }

    /**
     * Only the last entry is checked, so a cleared last reference yields null even if earlier
     * players are still alive.
     */
    public Player getCurrentPlayer() {
        int size = playerRefs.size();
        if (size > 0) {
            WeakReference<Player> playerRef = playerRefs.get(size - 1);
            if (playerRef != null) {
                return playerRef.get();
            }
        }

        return null;
    }

    /**
     * The daily seconds are saved before notifying, then rounded to minutes through TimeUtils for
     * the callbacks.
     */
    public void notifyEverydayTimeFinishListeners() {
        saveEverydayRealWatchedTime();
        int everydayTotalWatchTime = TimeUtils.roundToMinutes(everydayRealWatchedTime);
        LogUtils.debug(TAG, "[notifyEverydayTimeFinishListeners], mEverydayRealWatchedTime: "
                + everydayRealWatchedTime+", everydayRealWatchedTime: "+everydayTotalWatchTime);
        for(WeakReference<WatchTimeCountDownCallback> callbackRef : callbacks) {
            if(callbackRef != null) {
                WatchTimeCountDownCallback target = callbackRef.get();
                if(target != null) {
                    LogUtils.debug(TAG, "[notifyEverydayTimeFinishListeners], everydayRealWatchedTime: "
                            + everydayTotalWatchTime + " minutes, target: "
                            + target.getClass().getSimpleName());
                    target.onEverydayTimeFinish(everydayTotalWatchTime, lockType);
                } else {
                    LogUtils.error(TAG, "[notifyEverydayTimeFinishListeners], target is null !!");
                }
            } else {
                LogUtils.error(TAG, "[notifyEverydayTimeFinishListeners], callbackRef is null !!");
            }
        }
    }

    /**
     * Unlike the daily path, nothing is saved because the session count is not persisted.
     */
    public void notifyOnceTimeFinishListeners() {
        int onceWatchTotalTime = TimeUtils.roundToMinutes(onceRealWatchedTime);
        LogUtils.debug(TAG, "[notifyOnceTimeFinishListeners], mOnceRealWatchedTime: "
                + onceRealWatchedTime+", onceRealWatchedTime: "+onceWatchTotalTime);
        for(WeakReference<WatchTimeCountDownCallback> callbackRef : callbacks) {
            if(callbackRef != null) {
                WatchTimeCountDownCallback target = callbackRef.get();
                if(target != null) {
                    LogUtils.debug(TAG, "[notifyOnceTimeFinishListeners], target: "
                            + target.getClass().getSimpleName());
                    target.onOnceTimeFinish(onceWatchTotalTime, lockType);
                } else {
                    LogUtils.error(TAG, "[notifyOnceTimeFinishListeners], target is null !!");
                }
            } else {
                LogUtils.error(TAG, "[notifyOnceTimeFinishListeners], callbackRef is null !!");
            }
        }
    }

    /**
     * Stored with today's date so a later init can tell a new day's count apart.
     */
    public void saveEverydayRealWatchedTime() {
        LogUtils.debug(TAG, "saveEverydayRealWatchedTime, mEverydayRealWatchedTime: " + everydayRealWatchedTime);
        String today = formatDate(System.currentTimeMillis());
        watchTimeStorage.saveEverydayWatchedTime(roleId, everydayRealWatchedTime, today);        
    }

    /**
     * Disposing first keeps at most one interval running. The limit flags come from init, so call
     * this after the role info has loaded; with no limit and green mode off no new timer is
     * started.
     */
    public void startTimer() {
        LogUtils.debug(TAG, "[ParentControlManager.startTimer]");

        if (timer != null) {
            timer.dispose();
        }

        if (!hasEverydayLimit() && !hasOnceLimit() && !isGreenModeEnabled()) {
            LogUtils.warn(TAG, "[ParentControlManager.startTimer] not set timer");
            return;
        }

        // The 1000 ms period matches the per-second counters. Ticks are delivered on the
        // io.reactivex.android.schedulers.AndroidSchedulers.mainThread() scheduler.
        timer = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onTimerEvent);
    }

    /**
     * Safe to call repeatedly; the field is cleared after disposing.
     */
    public void stopTimer() {
        LogUtils.debug(TAG, "[ParentControlManager.stopTimer]");
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
    }

    public int getOnceRealWatchedTime() {
        return onceRealWatchedTime;
    }

    /* 获取每天已观看总时长
     * @return 单位: 秒
     */
    public int getEverydayRealWatchedTime() {
        return everydayRealWatchedTime;
    }

    public int getLockType() {
        return lockType;
    }

    /**
     * True when either limit is active and used up.
     */
    public boolean isTimeUp() {
        return isEverydayTimeUp() || isOnceTimeUp();
    }

    /**
     * Compares watched seconds rather than the remaining field, e.g. 3600 watched against a
     * 60-minute limit is up.
     */
    public boolean isEverydayTimeUp() {
        return hasEverydayLimit() && everydayRealWatchedTime >= everydayCanWatchTime * 60;
    }

    public boolean isOnceTimeUp() {
        return hasOnceLimit() && onceRealWatchedTime >= onceCanWatchTime * 60;
    }

    /**
     * True only when both limits are exactly 0; negative limits do not count.
     */
    public boolean shouldShowThrottle() {        
        LogUtils.debug(TAG, "[shouldShowThrottle], mOnceCanWatchTime: "+onceCanWatchTime
                +", mEverydayCanWatchTime: "+everydayCanWatchTime);
        return onceCanWatchTime == 0 && everydayCanWatchTime == 0;
    }

    /**
     * Null is rejected and an identity duplicate is ignored. Only a weak reference is kept, so the
     * caller must hold the callback strongly or it stops receiving events.
     */
    public void addWatchTimeCountDownCallback(WatchTimeCountDownCallback callback) {
        if(callback == null) {
            LogUtils.error(TAG, "[addWatchTimeCountDownCallback], callback MUST not be null !!");
            return;
        }

        boolean hasAdded = containsCallback(callback);
        String tag = callback.getClass().getSimpleName();
        LogUtils.info(TAG, "[addWatchTimeCountDownCallback], callback: "+tag);
        if(hasAdded) {
            LogUtils.info(TAG, "[addWatchTimeCountDownCallback], "+tag+" hasAdded");
            return;
        }

        WeakReference<WatchTimeCountDownCallback> callbackRef = new WeakReference<>(callback);
        callbacks.add(callbackRef);
    }

    public void removeWatchTimeCountDownCallback(WatchTimeCountDownCallback callback) {
        // The callback must be non-null because its class name is logged before the loop; every
        // matching entry is removed.
        LogUtils.debug(TAG, "[removeWatchTimeCountDownCallback], callback: "+callback.getClass().getSimpleName());
        Iterator<WeakReference<WatchTimeCountDownCallback>> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            WeakReference<WatchTimeCountDownCallback> callbackRef = iterator.next();
            if(callbackRef == null) {
                continue;
            }

            WatchTimeCountDownCallback target = callbackRef.get();
            if(target == null || (target != callback)) {
                continue;
            }
            LogUtils.debug(TAG, "[removeWatchTimeCountDownCallback], target: "+target.getClass().getSimpleName());
            iterator.remove();
        }
    }

    public void bindPlayer(Player player) {
        LogUtils.debug(TAG, "[ParentControlManager.bindPlayer] player=" + player);

        if (player == null) {
            return;
        }

        // Outside child mode no player is tracked, so ticks find no current player.
        if (!ModeProxy.INSTANCE.isChildMode()) {
            return;
        }

        // Binding a player that is already bound unbinds it first, then adds it back.
        if (containsPlayer(player)) {
            LogUtils.warn(TAG, "[ParentControlManager.bindPlayer] you should unbind old player");
            unbindPlayer(player);
        }

        // Appending makes this player the current one for onTimerTick.
        playerRefs.add(new WeakReference<>(player));

        // The new mark starts at the player's current reading and the base keeps seconds already
        // counted, e.g. 660 s before switching players continues from 660.
        if (hasOnceLimit()) {
            onceStartTimes.put(player, player.getStatistics().getBufferSpeed());
            onceBaseTime = onceRealWatchedTime;
        }

        if (hasEverydayLimit()) {
            everydayStartTimes.put(player, player.getStatistics().getBufferSpeed());
            everydayBaseTime = everydayRealWatchedTime;
        }

        if (isGreenModeEnabled()) {
            greenModeStartTimes.put(player, player.getStatistics().getBufferSpeed());
            greenModeBaseTime = greenModeRealWatchedTime;
        }

        LogUtils.debug(TAG, "[ParentControlManager.bindPlayer] playerRefs size="
                + playerRefs.size() + ", timeInPlayer=" + player.getStatistics().getBufferSpeed());
    }

    /**
     * Finds the last entry referring to this player and removes only that one, then drops its
     * marks and saves the daily seconds.
     */
    public void unbindPlayer(Player player) {
        if (player == null) {
            LogUtils.debug(TAG, "[ParentControlManager.unbindPlayer] player is null");
            return;
        }

        LogUtils.debug(TAG, "[ParentControlManager.unbindPlayer] player=" + player);
        int index = -1;
        for (int i = 0; i < playerRefs.size(); i ++) {
            WeakReference<Player> playerRef = playerRefs.get(i);
            if (playerRef != null && playerRef.get() == player) {
                index = i;
            }
        }
        if (index != -1) {
            playerRefs.remove(index);
        }

        onceStartTimes.remove(player);
        everydayStartTimes.remove(player);
        greenModeStartTimes.remove(player);

        if (hasEverydayLimit()) {
            saveEverydayRealWatchedTime();
        }

        LogUtils.debug(TAG, "[ParentControlManager.unbindPlayer] playerRefs size="
                + playerRefs.size());
    }

    /**
     * The mark restarts only if one exists; the remaining time goes back to the full budget, e.g.
     * 30 minutes gives 1800 s.
     */
    public void resetOnceRealWatchedTime() {
        LogUtils.debug(TAG, "resetOnceRealWatchedTime");
        Player player = getCurrentPlayer();
        if ((player != null) && (onceStartTimes.get(player) != null)) {
            onceStartTimes.put(player, player.getStatistics().getBufferSpeed());
        }
        onceBaseTime = 0;
        onceRealWatchedTime = 0;
        onceRemainTime = onceCanWatchTime * 60 - onceRealWatchedTime;
    }

    /**
     * The zeroed daily count is persisted at once so a reload does not bring back the old seconds.
     */
    public void resetEverydayRealWatchedTime() {
        LogUtils.debug(TAG, "resetEverydayRealWatchedTime");
        Player player = getCurrentPlayer();
        if ((player != null) && (everydayStartTimes.get(player) != null)) {
            everydayStartTimes.put(player, player.getStatistics().getBufferSpeed());
        }
        everydayBaseTime = 0;
        everydayRealWatchedTime = 0;
        everydayRemainTime = everydayCanWatchTime * 60 - everydayRealWatchedTime;
        saveEverydayRealWatchedTime();

	    // A session with 10 s or less left is reset too, so unlocking the daily limit is not
	    // followed at once by a session-limit callback.
	    if (onceRemainTime <= 10) {
	        resetOnceRealWatchedTime();
	    }
    }

    /**
     * Type 0 shows session minutes, type 1 daily minutes, and any other type shows 0.
     */
    public WatchTimeAlertDialog createAlertDialog(Activity activity, final WatchTimeAlertDialog.AlertListener listener, int type) {
        LogUtils.debug(TAG, "createAlertDialog, activity: "+activity.toString());

        int watchTimeDuration = 0;
        if (type == 0) {
            watchTimeDuration = TimeUtils.roundToMinutes(onceRealWatchedTime);
        } else if (type == 1) {
            watchTimeDuration = TimeUtils.roundToMinutes(everydayRealWatchedTime);
        }

        WatchTimeAlertDialog.AlertListener inside = new WatchTimeAlertDialog.AlertListener() {
            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onUnlock(int type) {
                // This type comes from the dialog and shadows the outer one; 1 resets the daily
                // counter and any other value resets the session counter, before forwarding to the
                // caller's listener.
                if (type == 1) {
                    ParentControlManager.this.resetEverydayRealWatchedTime();
                } else {
                    ParentControlManager.this.resetOnceRealWatchedTime();
                }
                listener.onUnlock(type);
            }
        };
        WatchTimeAlertDialog dialog = new WatchTimeAlertDialog(activity, type, watchTimeDuration, lockType);
        dialog.setListener(inside);
        return dialog;
    }

    /**
     * Invoked through the observer registered in the constructor.
     */
    @Override
    public void onCompleted() {
        reset();
    }

    public void reset() {
        LogUtils.debug(TAG, "[reset], "
                + "mOnceRealWatchedTime: "+onceRealWatchedTime
                + ", mEverydayRealWatchedTime: "+everydayRealWatchedTime);
        // The load is not forced, so counters survive unless the stored role id changed.
        loadRoleInfo(false);
    }
}
