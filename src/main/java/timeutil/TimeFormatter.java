package timeutil;

/**
 * Spoken form of a seek amount for voice feedback, e.g. 3723 -> "1小时2分3秒", 30 -> "30秒".
 * Zero parts are left out; a non-positive amount reads "0秒".
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    public static String format(int seconds) {
        int total = Math.abs(seconds);
        int hours = total / 3600;
        int minutes = (total % 3600) / 60;
        int secs = total % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (minutes > 0) {
            sb.append(minutes).append("分");
        }
        if (secs > 0 || sb.length() == 0) {
            sb.append(secs).append("秒");
        }
        return sb.toString();
    }
}
