/*
 * Success handler for ScheduleFilter's program query: it reports the detected updates and the
 * captured live schedules to the view through the presenter, then has the presenter write
 * non-empty updates back on an io thread.
 */
package com.lanvezo.ott.launcher.presenter;

import com.lanvezo.ott.proxy.data.UpdateSchedule;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

import io.reactivex.functions.Consumer;

public class UpdateSuccessConsumer implements Consumer<List<UpdateSchedule>> {

    public final ScheduleFilter scheduleFilter;
    public final List liveSchedules;

    public UpdateSuccessConsumer(ScheduleFilter scheduleFilter, List liveSchedules) {
        this.scheduleFilter = scheduleFilter;
        this.liveSchedules = liveSchedules;
    }

    @Override
    public void accept(List<UpdateSchedule> updateSchedules) throws Exception {
        LogUtils.debug(RecmdPresenterImpl.TAG, "tryGetUpdateEpisode accept ", new Object[0]);
        scheduleFilter.presenter.callbackSchedule(scheduleFilter.viewRef, updateSchedules, liveSchedules);
        // The view is notified first; persisting is skipped for a null or empty list, so no empty
        // batch is written.
        if (null != updateSchedules && !updateSchedules.isEmpty()) {
            scheduleFilter.presenter.updateBatchSchedules2(updateSchedules);
        }
    }
}
