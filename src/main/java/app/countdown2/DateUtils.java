/*
 * Shared formatters, with helpers that render milliseconds as a GMT clock time and parse full
 * date-time strings to epoch milliseconds.
 */
package app.countdown2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date processing method
 */
public class DateUtils {
    public static final SimpleDateFormat DATE_TIME_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static final SimpleDateFormat TIME_FORMAT =
            new SimpleDateFormat("HH:mm:ss");

    public static String formatGmtTime(long timeMs) {
        // GMT keeps durations exact: 3,725,000 ms gives 01:02:05, and HH wraps after 24 hours.
        TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return TIME_FORMAT.format(new Date(timeMs));
    }

    public static long parseDateTime(String dateTime) {
        // Default value, returned when parsing fails.
        Date date = new Date();
        try {
            date = DATE_TIME_FORMAT.parse(dateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }
}
