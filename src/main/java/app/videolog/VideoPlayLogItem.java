/*
 * A plain mutable holder for one video-play log record. Callers set its public fields directly,
 * and toString prints all of them for logging. No field is validated or normalized here.
 */
package app.videolog;

/**
 * 播放日志项
 */

public class VideoPlayLogItem {
    public String itemCode = "";

    public String videoClipCode = "";

    public String taskID = "";

    public String channelName = "";

    public String channelCode = "";

    public String playUrl = "";

    /**
     * Both durations are held as strings, and no format or range is enforced here.
     */
    public String startDuration = "";

    public String endDuration = "";

    public String categroyCode = "";

    public String recommendID = "";

    /**
     * The int fields playType, itemType, isPay and epsiodeIndex default to 0 when they are never
     * set.
     */
    public int playType;

    public String playSource = "";

    public String programmId = "";

    public String programmName = "";

    public String appCodeSource = "";

    public String isOrder = "";

    public String productCode = "";

    public int itemType;

    public int isPay;

    /**
     * Unlike the other String fields, channelID and recInfo have no initializer, so they stay null
     * until set and print as 'null'.
     */
    public String channelID;

    public String recInfo;

    public int epsiodeIndex;

    @Override
    public String toString() {
        // The label differs from the class name. Fields print in declaration order, with strings
        // quoted and ints bare. Values are not escaped, so a value containing a quote is printed
        // as it is.
        return "VideoPlayLogItemInfo{" +
                "itemCode='" + itemCode + '\'' +
                ", videoClipCode='" + videoClipCode + '\'' +
                ", taskID='" + taskID + '\'' +
                ", channelName='" + channelName + '\'' +
                ", channelCode='" + channelCode + '\'' +
                ", playUrl='" + playUrl + '\'' +
                ", startDuration='" + startDuration + '\'' +
                ", endDuration='" + endDuration + '\'' +
                ", categroyCode='" + categroyCode + '\'' +
                ", recommendID='" + recommendID + '\'' +
                ", playType=" + playType +
                ", playSource='" + playSource + '\'' +
                ", programmId='" + programmId + '\'' +
                ", programmName='" + programmName + '\'' +
                ", appCodeSource='" + appCodeSource + '\'' +
                ", isOrder='" + isOrder + '\'' +
                ", productCode='" + productCode + '\'' +
                ", itemType=" + itemType +
                ", isPay=" + isPay +
                ", channelID='" + channelID + '\'' +
                ", recInfo='" + recInfo + '\'' +
                ", epsiodeIndex=" + epsiodeIndex +
                '}';
    }
}
