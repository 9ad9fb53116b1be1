/*
 * Presents schedule updates and a device setting to a player navigation view. setScheduleListener
 * zips the live schedules from HisOrFavObserver with the stored schedules read from DataService,
 * hands the pair to ScheduleFilter, and each path it takes ends in callbackSchedule, which reports
 * to the listener through a weak reference on the main thread. When changes are found,
 * UpdateSuccessConsumer calls updateBatchSchedules2 to write them back on an io thread.
 * getCallback and detach read the controller given to setNavigationController, so that setter has
 * to run first for them to reach the view.
 */
package com.lanvezo.ott.launcher.presenter;

import android.content.Context;
import android.media.AudioManager;
import android.util.Pair;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.data.LiveSchedule;
import com.lanvezo.ott.proxy.data.Schedule;
import com.lanvezo.ott.proxy.data.UpdateSchedule;
import com.lanvezo.ott.utils.DeviceUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.LowEndDeviceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.order.OttDataManager;
import app.provider.DataService;
import app.provider.ServiceLocator;
import app.countdown2.HisOrFavObserver;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import playerview.ChannelListView;
import playerview.NavigationController;
import playerview.PlayerCallback;
import playerview.PlayerNavigator;
import playerview.ScheduleListener;

public class RecmdPresenterImpl implements PlayerNavigator {

    static final String TAG = "RecmdPresenterImpl";

    /**
     * Set only by setNavigationController; getCallback uses it without a null check, while detach
     * checks it for null first.
     */
    public NavigationController recommendPoolViewController;

    @Override
    public void setNavigationController(NavigationController navigationController) {
        recommendPoolViewController = navigationController;
        LogUtils.debug(TAG, "setInitView recommendPoolViewController = "
                + navigationController, new Object[0]);
    }

    @Override
    public void attach(Context context) {
        // Re-applies the current music stream volume on R1229 devices
        if (DeviceUtils.isR1229()) {
            try {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // ADJUST_SAME keeps the level where it is; any exception from the service lookup
                // or the call is printed and attach returns normally.
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC , AudioManager.ADJUST_SAME, 64);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public PlayerCallback getCallback(int i) {
        // Only index 1 maps to a callback, taken from the controller; every other index returns
        // null. The controller is dereferenced unchecked here, so setNavigationController must run
        // before getCallback(1).
        switch (i) {
            case 1:
                return recommendPoolViewController.getPlayerCallback();
            default:
                break;

        }
        return null;
    }

    @Override
    public void setScheduleListener(ScheduleListener viewListener) {
        LogUtils.debug(TAG, "tryGetUpdateEpisode", new Object[0]);
        // The listener is held weakly because this pipeline outlives the call; callbackSchedule
        // skips delivery if the view has been collected in the meantime.
        final WeakReference<ScheduleListener> viewRef = new WeakReference<>(viewListener);
        final DataService dataService = ServiceLocator.getInstance().getDataService();
        Observable<List<LiveSchedule>> liveScheduleOb = HisOrFavObserver.Companion.getInstance().observeLiveSchedules();
        // Reads every stored schedule when subscribed; since subscribeOn(io) applies to the zip,
        // this read runs on an io thread. It emits exactly one list and then completes.
        Observable<List<Schedule>> myScheduleOb = Observable.create(new ObservableOnSubscribe<List<Schedule>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Schedule>> emitter) throws Exception {
                LogUtils.debug(TAG, "tryGetUpdateEpisode my schedules ", new Object[0]);
                List<Schedule> list = dataService.getAllSchedules();
                LogUtils.debug(TAG, "tryGetUpdateEpisode my schedules = " + list, new Object[0]);
                emitter.onNext(list);
                emitter.onComplete();
            }
        });
        // zip pairs items by position and the stored-schedule side emits only once, so at most one
        // pair reaches ScheduleFilter, which then runs on the main thread.
        Observable.zip(
                liveScheduleOb,
                myScheduleOb,
                new BiFunction<List<LiveSchedule>, List<Schedule>, Pair<List<LiveSchedule>, List<Schedule>>>() {
                    @Override
                    public Pair<List<LiveSchedule>, List<Schedule>> apply(List<LiveSchedule> liveSchedules, List<Schedule> schedules) throws Exception {
                        LogUtils.debug(TAG, "tryGetUpdateEpisode liveSchedules = " + liveSchedules, new Object[0]);
                        LogUtils.debug(TAG, "tryGetUpdateEpisode schedules = " + schedules, new Object[0]);
                        return new Pair<>(liveSchedules, schedules);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new ScheduleFilter(this, viewRef),
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.debug(TAG, "tryGetUpdateEpisode error = " + throwable.getMessage(), new Object[0]);
                                // On an error from either source the view still gets a reply: an
                                // empty update list plus the live schedules HisOrFavObserver
                                // currently holds.
                                callbackSchedule(viewRef, new ArrayList<UpdateSchedule>(), HisOrFavObserver.Companion.getInstance().getLiveSchedules());
                            }
                        }
                );
    }

    /**
     * Waits for the app config request to end before notifying the view; the BesTVResult itself is
     * ignored and the listener receives list and liveSchedules unchanged. If getAppConfig
     * completes without emitting, the listener is not called; if it emits more than once, it is
     * called each time.
     */
    public final void callbackSchedule(final WeakReference<ScheduleListener> viewRef, final List<UpdateSchedule> list, final List<LiveSchedule> liveSchedules) {
        LogUtils.debug(TAG, "tryGetUpdateEpisode callbackSchedule", new Object[0]);
        //Send result list to view, whether the request succeeds or fails
        OttDataManager.INSTANCE
                .getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult result) throws Exception {
                        LogUtils.debug(TAG, "tryGetUpdateEpisode callbackSchedule accept", new Object[0]);
                        ScheduleListener view = viewRef.get();
                        if (null != view) {
                            view.onScheduleUpdated(list, liveSchedules);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug(TAG, "tryGetUpdateEpisode callbackSchedule error = " + throwable.getMessage(), new Object[0]);
                        ScheduleListener view = viewRef.get();
                        if (null != view) {
                            view.onScheduleUpdated(list, liveSchedules);
                        }
                    }
                });
    }

    /**
     * Writes the changed schedules through DataService.updateBatchSchedules on an io thread. The
     * updated count is only logged, both callbacks stay off the main thread, and a failure is
     * logged with nothing else done.
     */
    public final void updateBatchSchedules2(final List<UpdateSchedule> updateSchedules) {
        Observable
                .create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        LogUtils.debug(TAG, "tryGetUpdateEpisode updateBatchSchedules ", new Object[0]);
                        int updated = ServiceLocator.getInstance().getDataService().updateBatchSchedules(updateSchedules);
                        LogUtils.debug(TAG, "tryGetUpdateEpisode updateBatchSchedules = " + updated, new Object[0]);
                        emitter.onNext(updated);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer updated) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug(TAG, "tryGetUpdateEpisode updateBatchSchedules error = " + throwable.getMessage(), new Object[0]);
                    }
                });
    }

    @Override
    public void detach() {
        // Refreshes the low-end device value on an io thread, then on the main thread passes the
        // isLowEndDevice result to the channel list view. If the controller or its channel list
        // view is missing, the value is dropped.
        Observable
                .create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) {
                        LowEndDeviceUtils.updateModuleServiceValue();
                        boolean isLowEnd = DeviceUtils.isLowEndDevice();
                        e.onNext(isLowEnd);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isLowEnd) {
                        if (null != recommendPoolViewController) {
                            ChannelListView channelListView = recommendPoolViewController.getChannelListView();
                            if (null != channelListView) {
                                channelListView.setLowEndDevice(isLowEnd);
                            }
                        }
                    }
                });
    }

}
