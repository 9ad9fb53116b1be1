package app.time;

import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic for the time buckets of the history page.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /**
     * 00:00:00.000 of the day of date, in the default time zone.
     */
    public static Date getCurDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The day that lies days days before base (after it when days is negative); base defaults to
     * the start of the day of date when null.
     */
    public static Date getPastDate(Date date, int days, Date base) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(base != null ? base : getCurDay(date));
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return calendar.getTime();
    }
}
