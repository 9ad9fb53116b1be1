/*
 * Pairs each payload format with an integer code and maps a code back to its constant.
 */
package com.lanvezo.ott.proxy.qos;

public enum QosFormat {
    FORMAT_STRING(0), FORMAT_JSON(1);
    private int format;

    private QosFormat(int format) {
        this.format = format;
    }

    public int value() {
        return this.format;
    }

    /**
     * Linear scan over the constants; any code other than 0 or 1 yields null, so callers must
     * check the result.
     */
    public static QosFormat valueOf(int format) {
        QosFormat[] formats = QosFormat.values();
        for (QosFormat format_t : formats) {
            if (format_t.value() == format) {
                return format_t;
            }
        }
        return null;
    }
}
