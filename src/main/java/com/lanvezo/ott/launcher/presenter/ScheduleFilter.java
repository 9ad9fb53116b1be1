/*
 * Decides which followed schedules have new episodes or a changed release state. It receives the
 * zipped pair from RecmdPresenterImpl.setScheduleListener, keeps only schedules still worth
 * checking, asks OttDataManager for their current program data, and builds UpdateSchedule entries
 * where the server differs from the stored copy. The presenter's callbackSchedule is reached
 * directly when nothing needs checking, otherwise through UpdateSuccessConsumer or
 * UpdateErrorConsumer, in each case with the live schedules from the pair.
 */
package com.lanvezo.ott.launcher.presenter;

import android.util.Pair;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgram;
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramList;
import com.lanvezo.ott.proxy.data.LiveSchedule;
import com.lanvezo.ott.proxy.data.Schedule;
import com.lanvezo.ott.proxy.data.UpdateSchedule;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.order.OttDataManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import playerview.ScheduleListener;

public class ScheduleFilter implements Consumer<Pair<List<LiveSchedule>, List<Schedule>>> {

    /**
     * Public so UpdateSuccessConsumer and UpdateErrorConsumer can reach the presenter and the weak
     * view reference through this filter.
     */
    public final RecmdPresenterImpl presenter;
    public final WeakReference<ScheduleListener> viewRef;

    public ScheduleFilter(RecmdPresenterImpl scheduleManager, WeakReference<ScheduleListener> viewRef) {
        this.presenter = scheduleManager;
        this.viewRef = viewRef;
    }

    @Override
    public void accept(final Pair<List<LiveSchedule>, List<Schedule>> pair) throws Exception {
        final List<LiveSchedule> liveSchedules = pair.first;
        List<Schedule> schedules = pair.second;
        //Filter for tryGetUpdateEpisode
        LogUtils.debug(RecmdPresenterImpl.TAG, "tryGetUpdateEpisode filter schedules", new Object[0]);
        // Keyed by item code so server programs can be matched by program code; if two stored
        // schedules share an item code, the later one wins here while both stay in
        // forTryGetUpdate.
        final Map<String, Schedule> mySchedules = new HashMap<>();
        List<Schedule> forTryGetUpdate = new ArrayList<>();
        if (schedules != null && !schedules.isEmpty()) {
            for (Schedule schedule : schedules) {
                if (schedule != null) {
                    //Keep unfinished type 1 schedules and unreleased type 0 schedules
                    if ((schedule.getFinish() != 1 && schedule.getType() == 1)
                            || (schedule.getType() == 0 && schedule.getRelease() != 1)) {
                        mySchedules.put(schedule.getItemCode(), schedule);
                        forTryGetUpdate.add(schedule);
                    }
                }
            }
        }
        LogUtils.debug(RecmdPresenterImpl.TAG, "tryGetUpdateEpisode filter schedules = " + mySchedules, new Object[0]);
        // With nothing to check, no request is made and the view gets an empty update list at
        // once.
        if (forTryGetUpdate.isEmpty()) {
            LogUtils.debug(RecmdPresenterImpl.TAG, "tryGetUpdateEpisode scheduleCodes is empty", new Object[0]);
            presenter.callbackSchedule(viewRef, new ArrayList<UpdateSchedule>(), liveSchedules);
        } else {
            //Query the schedule programs
            OttDataManager.INSTANCE.getScheduleByProgram(forTryGetUpdate)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .map(new Function<BesTVResult, List<UpdateSchedule>>() {
                        @Override
                        public List<UpdateSchedule> apply(BesTVResult result) throws Exception {
                            LogUtils.debug(RecmdPresenterImpl.TAG, "tryGetUpdateEpisode querySchedulePrograms result = "
                                            + result, new Object[0]);
                            List<UpdateSchedule> list = new ArrayList<>();
                            // A null, failed or unexpected result, or an empty program list,
                            // yields an empty list rather than an error.
                            if (result != null && result.isSuccessed()) {
                                if (result.getResultObj() instanceof ScheduleProgramList) {
                                    List<ScheduleProgram> programs
                                            = ((ScheduleProgramList) result.getResultObj()).getPrograms();
                                    if (programs != null && !programs.isEmpty()) {
                                        for (ScheduleProgram program : programs) {
                                            // Programs are matched by program code against stored
                                            // item codes; a program with no stored match is
                                            // skipped.
                                            Schedule s = mySchedules.get(program.getProgramCode());
                                            LogUtils.debug(RecmdPresenterImpl.TAG,
                                                            "tryGetUpdateEpisode querySchedulePrograms compare new = "
                                                                    + program + "\nold = " + s
                                                    , new Object[0]);
                                            // Type 0 counts as changed when the release flag
                                            // differs; type 1 when the server episode count is
                                            // ahead, e.g. stored index 5 and server 7 is reported,
                                            // 7 and 7 is not. The program's type decides here, not
                                            // the stored type.
                                            if (s != null &&
                                                    ((program.getType() == 0
                                                            && s.getRelease() != program.getReleased())
                                                            || (program.getType() == 1
                                                            && s.getUpdateEpisodeIndex() < program.getUpdateEpisodeNum()))) {
                                                // Title and content type come from the stored
                                                // schedule; every other field takes the server
                                                // value.
                                                UpdateSchedule uscdl = new UpdateSchedule(s.getItemTitle(),
                                                        program.getProgramCode(),
                                                        program.getUpdateEpisodeNum(),
                                                        program.isFinished(),
                                                        program.getType(),
                                                        program.getReleased(),
                                                        program.getLastEpisodeDisplayType(),
                                                        s.getContentType());
                                                list.add(uscdl);
                                            }
                                        }
                                    }
                                }
                            }
                            LogUtils.debug(RecmdPresenterImpl.TAG, "tryGetUpdateEpisode querySchedulePrograms updateSchedules = "
                                    + list, new Object[0]);
                            return list;
                        }
                    })
                    .subscribe(new UpdateSuccessConsumer(this, liveSchedules),
                            new UpdateErrorConsumer(this, liveSchedules));
        }
    }
}
