/*
 * Holds the timing, average speed and result of one download for
 * UpgradeReporter.reportDownloadStats.
 */
package upgrade;

public class DownloadStats {

    public long beginTime = 0L;
    public long endTime = 0L;
    public int avgSpeed = 0;
    public int result = 1;
}
