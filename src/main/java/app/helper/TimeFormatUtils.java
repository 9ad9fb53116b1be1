package app.helper;

import android.content.res.Resources;

import com.lanvezo.ott.baseservices.qcxj.R;

import java.util.Locale;

/** Time texts of the player: progress times and the try-see length. */
public final class TimeFormatUtils {

    private TimeFormatUtils() {
    }

    /**
     * A position in ms as "mm:ss", or "HH:mm:ss" when the total (ms) reaches an hour, so both times of one bar have
     * the same form: 95000 of 600000 gives "01:35".
     */
    public static String formatDuration(long timeMs, long totalMs) {
        long seconds = Math.max(0L, timeMs / 1000L);
        long hours = seconds / 3600L;
        long minutes = (seconds % 3600L) / 60L;
        long secs = seconds % 60L;
        if (totalMs >= 3600000L || hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** A try-see length in seconds as text: whole minutes as "N分钟", otherwise "N秒". */
    public static String formatTrySeeText(Resources resources, int seconds) {
        if (seconds >= 60 && seconds % 60 == 0) {
            return (seconds / 60) + resources.getString(R.string.video_stream_try_see_minutes);
        }
        return seconds + resources.getString(R.string.video_stream_try_see_seconds);
    }
}
