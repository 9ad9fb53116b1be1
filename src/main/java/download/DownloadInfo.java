/*
 * Plain holder for a saved download's path, start and end times, and speed.
 */
package download;

public class DownloadInfo {
    public String filePath = "";
    public long startTime = 0;
    public long endTime = 0;
    public int speed = 0;
}
