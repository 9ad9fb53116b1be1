/*
 * Records where playback of a program stopped (page, position within the page, program code,
 * multi-vod flag and next clip code) and how much play time was left. The constructor stamps the
 * record with the current PlayRecordManager.elapsedSinceStart() value. shouldGoOnPlay() later
 * compares the time passed since that stamp with the remaining time to decide whether playback
 * should continue.
 */
package com.lanvezo.ott.ui.model;

import com.lanvezo.ott.utils.LogUtils;

import app.countdown2.PlayRecordManager;

public class ChPlayRecord {

    private final String TAG = ChPlayRecord.class.getSimpleName();

    public int programPageIndex;
    public int programListIndexInPage;
    public int remainingPlayTimeMsec;
    public long stopPlayMomentMsec;
    public String programCode;
    public boolean isProgramMultiVod;       // is program multi-vod.

    public String nextMultiClipCode;

    public ChPlayRecord(int programPageIndex, int programListIndexInPage,
            String programCode, int remainingPlayTimeMsec,
            boolean isProgramMultiVod, String nextMultiClipCode) {
        super();
        this.programPageIndex = programPageIndex;
        this.programListIndexInPage = programListIndexInPage;
        this.programCode = programCode;
        this.remainingPlayTimeMsec = remainingPlayTimeMsec;
        // The stop moment is taken at construction, so the record should be created when playback
        // actually stops.
        this.stopPlayMomentMsec = PlayRecordManager.elapsedSinceStart();
        this.isProgramMultiVod = isProgramMultiVod;
        this.nextMultiClipCode = nextMultiClipCode;
    }

    public boolean shouldGoOnPlay() {
        long currentMsec = PlayRecordManager.elapsedSinceStart();
        LogUtils.debug(TAG, "[shouldGoOnPlay] " + (currentMsec - stopPlayMomentMsec)
                + "|" + remainingPlayTimeMsec, new Object[0]);
        // Example: stopped at 5000 ms with 3000 ms remaining; checking at 7000 ms gives 2000 <
        // 3000, so true, while at 8000 ms the difference equals 3000 and the strict comparison
        // returns false.
        return currentMsec - stopPlayMomentMsec < remainingPlayTimeMsec;
    }

    @Override
    public String toString() {
        return "programPageIndex:" + programPageIndex + "programListIndexInPage:"
                + programListIndexInPage + " programCode:" + programCode + " remainingPlayTimeMsec:"
                + remainingPlayTimeMsec + " stopPlayMomentMsec: " + stopPlayMomentMsec
                + " isProgramMultiVod: " + isProgramMultiVod
                + " nextMultiClipCode: " + nextMultiClipCode;
    }
}
