/*
 * Converts seconds to minutes, rounding half up and never below one: 89 gives 1, 90 gives 2, 10
 * gives 1.
 */
package app.util.time;

public final class TimeUtils {
    public static int roundToMinutes(int seconds) {
        if (seconds < 60) {
            seconds = 60;
        }

        int mod = seconds % 60;
        int rounded = seconds / 60;
        return mod < 30 ? rounded : rounded + 1;
    }
}
