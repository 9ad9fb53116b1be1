/*
 * Receives report messages with their system and last code; isReady tells whether the receiver can
 * take them now.
 */
package playerview;

public interface ReportCallback {
    void onReport(String message, String system, String lastCode);
    boolean isReady();
}
