/*
 * Error handler for the schedule-program query started by ScheduleFilter: it logs the message and
 * still answers the view through the filter's presenter and weak view reference, with an empty
 * update list and the live schedules captured when the query began.
 */
package com.lanvezo.ott.launcher.presenter;

import com.lanvezo.ott.proxy.data.UpdateSchedule;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

public class UpdateErrorConsumer implements Consumer<Throwable> {

    public final ScheduleFilter scheduleFilter;
    public final List liveSchedules;

    public UpdateErrorConsumer(ScheduleFilter scheduleFilter, List liveSchedules) {
        this.scheduleFilter = scheduleFilter;
        this.liveSchedules = liveSchedules;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        LogUtils.debug(RecmdPresenterImpl.TAG, "tryGetUpdateEpisode updateBatchSchedules error = "
                + throwable.getMessage(), new Object[0]);
        scheduleFilter.presenter.callbackSchedule(scheduleFilter.viewRef, new ArrayList<UpdateSchedule>(), liveSchedules);
    }
}
