/*
 * Keeps the play records of the current session in memory: per product, the quality, clip, show
 * time, last play position, replay flag and live EPG id; and per media clip, the group it was last
 * played in. Each map has a counter of its distinct keys. When a counter passes 500, the next add
 * clears the whole map instead of evicting single entries. The class also holds the current
 * smart-play item and sets its play stage. A static start time, shared by all instances, backs
 * elapsedSinceStart().
 */
package app.countdown2;

import android.os.SystemClock;

import com.lanvezo.ott.ui.model.ChPlayRecord;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;

/**
 * 播放记录管理
 * 
 */
public class PlayRecordManager {

    public static final String TAG = "l" + "0";

    /**
     * Keyed by the prodId given to addChPlayRecord. The constructor's reset means it is never null
     * after construction.
     */
    public HashMap<String, ChPlayRecord> chPlayRecords;
    /**
     * Counts distinct keys, not adds, so re-recording a product does not move it toward the 500
     * limit.
     */
    public int chPlayRecordCount;
    public HashMap<String, String> clipPlayRecords;
    public int clipPlayRecordCount;

    public SmartPlayItemBean smartPlayItem;

    public PlayRecordManager() {
        // startTime is static, so only the first instance, or the first after resetStartTime(),
        // sets the session start.
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }

        resetChPlayRecords();
        resetClipPlayRecords();
    }

    /**
     * 播放记录添加
     */
    public void addChPlayRecord(String prodId, int quality, int clipId, String showTime, int lastPlayTime, boolean isReplay, String liveEpgUUID) {
        LogUtils.debug(TAG, "[addChPlayRecord] " + prodId + "| " + quality + "| " + showTime + "| " + lastPlayTime, new Object[0]);

        // The check runs before the insert. At 501 keys the next add wipes every record, and that
        // add then counts as 1.
        if (chPlayRecords == null || chPlayRecordCount > 500) {
            resetChPlayRecords();
        }
        // Only a new key raises the count. For an existing key, put replaces the old record.
        if (!chPlayRecords.containsKey(prodId)) {
            chPlayRecordCount++;
        }
        chPlayRecords.put(prodId, new ChPlayRecord(quality, clipId, showTime, lastPlayTime, isReplay, liveEpgUUID));
    }

    /**
     * 记录下是在哪个视频中       (记录最后的播放)
     */
    public void addClipPlayRecord(String mediaClipId, String groupId) {
        LogUtils.debug(TAG, "[addClipPlayRecord] " + mediaClipId + "| " + groupId, new Object[0]);

        // Same 500-entry wipe rule as the channel map, counted per distinct mediaClipId.
        if (clipPlayRecords == null || clipPlayRecordCount > 500) {
            resetClipPlayRecords();
        }
        if (!clipPlayRecords.containsKey(mediaClipId)) {
            clipPlayRecordCount++;
        }
        clipPlayRecords.put(mediaClipId, groupId);
    }

    public void resetChPlayRecords() {
        chPlayRecords = new HashMap<>();
        chPlayRecordCount = 0;
    }

    public void resetClipPlayRecords() {
        clipPlayRecords = new HashMap<>();
        clipPlayRecordCount = 0;
    }

    public void resetStartTime() {
        startTime = 0;
    }

    public ChPlayRecord getChPlayRecord(String chNum) {
        ChPlayRecord result = null;
        // An unknown key returns null here, whereas getClipRecord returns an empty string.
        if (chPlayRecords.containsKey(chNum)) {
            result = chPlayRecords.get(chNum);
        }

        LogUtils.debug(TAG, "[getChPlayRecord] " + chNum + "| " + result, new Object[0]);

        return result;
    }

    /**
     * 当前下发的节目项
     */
    public final SmartPlayItemBean getSmartPlayItem() {
        return smartPlayItem;
    }

    /**
     * 获取相应节目记录的片段媒资ID
     */
    public String getClipRecord(String programId) {
        // The empty string is the not-found result that callers receive.
        String result = "";
        if (clipPlayRecords.containsKey(programId)) {
            result = clipPlayRecords.get(programId);
        }
        LogUtils.debug(TAG, "[getRecordClipOfPgm] " + programId + " | " + result, new Object[0]);
        return result;
    }

    public void setSmartPlayItem(SmartPlayItemBean smartPlayItem) {
        this.smartPlayItem = smartPlayItem;
    }

    public void setStageStopped() {
        if (null != smartPlayItem) {
            smartPlayItem.mPlayStage = 24;
        }
    }

    public void setStageClosed() {
        if (null != smartPlayItem) {
            smartPlayItem.mPlayStage = 28;
        }
    }

    /**
     * Zero means not started. elapsedSinceStart() and the constructor start the clock lazily from
     * that value.
     */
    public static long startTime = 0;
    public static long elapsedSinceStart() {
        if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
        long now = SystemClock.elapsedRealtime();
        long elapse = now - startTime;
        // A zero or negative difference is returned as 0. For example, the very first call sets
        // startTime to now and returns 0.
        if (elapse > 0) {
            return elapse;
        } else {
            return 0;
        }
    }
}
