/*
 * Pairs each output destination with an integer code (1 or 16) and maps a code back to its
 * constant.
 */
package com.lanvezo.ott.proxy.qos;

public enum QosOutput {
    OUTPUT_TO_SERVER(1), OUTPUT_TO_SDCARD(16);
    private int outputDestination;

    private QosOutput(int outputDestination) {
        this.outputDestination = outputDestination;
    }

    public int value() {
        return outputDestination;
    }

    /**
     * Matches exact codes only, so a combined value such as 17 yields null rather than both
     * destinations.
     */
    public static QosOutput valueOf(int format) {
        QosOutput[] formats = QosOutput.values();
        for (QosOutput format_t : formats) {
            if (format_t.value() == format) {
                return format_t;
            }
        }
        return null;
    }
}
