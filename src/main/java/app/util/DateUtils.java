/*
 * Converts date strings from one pattern to another and formats millisecond timestamps, always
 * reading and printing times in the Asia/Shanghai zone rather than the device's zone.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Parses dateStr with formatFrom and prints it with formatTo. If parsing or a pattern fails,
     * the input string is returned unchanged.
     */
    public static String convertDateFormat(String dateStr, String formatFrom, String formatTo) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatFrom);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Date date = sdf.parse(dateStr);
            SimpleDateFormat dateFormat = new SimpleDateFormat(formatTo);
            dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            return dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Formats epoch milliseconds as a 14-digit yyyyMMddHHmmss string in Shanghai time.
     */
    public static String formatTimestamp(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return format.format(date);
    }
}
