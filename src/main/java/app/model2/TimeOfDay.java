/*
 * Mutable time value holding hour, minute, second, a day offset and a zone as ints. The hour,
 * minute and second setters ignore out-of-range values and keep what was stored, while dayOffset
 * and zone accept any int. Both constructors and setTime route through these setters.
 */
package app.model2;

public class TimeOfDay {
    public int hour;
    public int minute;
    public int second;
    public int dayOffset;
    public int zone;

    public TimeOfDay() {
        this(0, 0, 0, 0, 0);
    }

    /**
     * Fields start at zero, so an invalid part falls back to zero here: new TimeOfDay(25, 61, 30,
     * 0, 0) yields 0:00:30.
     */
    public TimeOfDay(int hour, int minute, int second, int dayOffset, int zone) {
        setHour(hour);
        setMinute(minute);
        setSecond(second);
        setDayOffset(dayOffset);
        setZone(zone);
    }

    public int getDayOffset() {
        return dayOffset;
    }

    public int getHour() {
        return hour;
    }

    public int getZone() {
        return zone;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public void setDayOffset(int dayOffset) {
        this.dayOffset = dayOffset;
    }

    public void setHour(int hour) {
        if (0 <= hour && hour < 24) {
            this.hour = hour;
        }
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public void setMinute(int minute) {
        if (0 <= minute && minute < 60) {
            this.minute = minute;
        }
    }

    public void setSecond(int second) {
        if (0 <= second && second < 60) {
            this.second = second;
        }
    }

    /**
     * An invalid part keeps the value already stored: setTime(24, 15, 0, 0, 0) on 10:05:00 gives
     * 10:15:00.
     */
    public void setTime(int hour, int minute, int second, int dayOffset, int zone) {
        setHour(hour);
        setMinute(minute);
        setSecond(second);
        setDayOffset(dayOffset);
        setZone(zone);
    }
}
