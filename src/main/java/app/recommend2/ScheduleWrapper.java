/*
 * Wraps the schedule summary that a cell shows for a category or a channel, built by factories
 * that return null when there is nothing to show. fromCategory takes the first schedule of the
 * first program. fromChannelAndType hands the channel's schedule list and the current server time
 * in seconds to JxParamUtils.searchSchedule. The type field is set to 2 for category wrappers and
 * 1 for channel wrappers.
 */
package app.recommend2;

import com.lanvezo.ott.data.entity.jx.JxCategory;
import com.lanvezo.ott.data.entity.jx.JxChannel;
import com.lanvezo.ott.data.entity.jx.JxProgram;
import com.lanvezo.ott.data.entity.jx.JxSchedule;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

import app.helper.JxParamUtils;

public class ScheduleWrapper {

    public int type;
    public JxSchedule schedule;
    public JxSchedule channelSchedule;
    public String scheduleName;
    public List<JxSchedule> schedules;

    public ScheduleWrapper() {
    }

    /**
     * Starts from the device clock and keeps that value if AuthenProxy throws, so callers always
     * get a time.
     */
    public static long getServerTimeMillis() {
        long tmp = System.currentTimeMillis();

        try {
            tmp = AuthenProxy.getInstance().getServerTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tmp;
    }

    public static ScheduleWrapper fromCategory(JxCategory category) {
        LogUtils.debug("Jx-ScheduleWrapper", "updateDetailCategroy", new Object[0]);
        if (category == null) {
            LogUtils.debug("Jx-ScheduleWrapper", " updateDetailCategroy=null", new Object[0]);
            return null;
        } else {
            ScheduleWrapper item = new ScheduleWrapper();
            List<JxProgram> programs = category.getPrograms();
            // Only the first program is examined. If it is null or has no schedules, the method
            // returns null even when later programs have schedules.
            if (programs != null && programs.size() > 0) {
                JxProgram program = programs.get(0);
                if (program != null && program.getSchedules() != null && program.getSchedules().size() > 0) {
                    item.schedule = program.getSchedules().get(0);
                    item.type = 2;
                    item.scheduleName = program.getProgramName();
                    return item;
                }
            }

            return null;
        }
    }

    public static ScheduleWrapper fromChannel(JxChannel channel) {
        return fromChannelAndType(channel, 1);
    }

    public static ScheduleWrapper fromChannelAndType(JxChannel channel, int channelType) {
        LogUtils.debug("Jx-ScheduleWrapper", "updateDetailChannel", new Object[0]);
        if (channel != null && channel.getSchedules() != null && !channel.getSchedules().isEmpty()) {
            ScheduleWrapper item = new ScheduleWrapper();
            // Dividing milliseconds by 1000 and casting to int gives whole seconds. The new item
            // is passed in along with the channel type.
            JxSchedule schedule = JxParamUtils.searchSchedule(item, channel.getSchedules(), (int)(getServerTimeMillis() / 1000L), channelType);
            item.type = 1;
            item.scheduleName = schedule.getName();
            return item;
        } else {
            LogUtils.debug("Jx-ScheduleWrapper", "updateDetailChannel=null", new Object[0]);
            return null;
        }
    }

    @Override
    public String toString() {
        return this.schedule != null ? this.schedule.toString() : "";
    }
}
