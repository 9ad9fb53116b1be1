/*
 * Receives updated schedules together with live schedules in one call.
 */
package playerview;

import com.lanvezo.ott.proxy.data.LiveSchedule;
import com.lanvezo.ott.proxy.data.UpdateSchedule;

import java.util.List;

public interface ScheduleListener {
    void onScheduleUpdated(List<UpdateSchedule> schedules, List<LiveSchedule> lives);
}
