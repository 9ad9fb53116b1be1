/*
 * Holds one shared formatter for 14-digit year-to-second timestamps.
 */
package app.playback.qos;

import java.text.SimpleDateFormat;

public class TimestampFormats {

    public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

}
