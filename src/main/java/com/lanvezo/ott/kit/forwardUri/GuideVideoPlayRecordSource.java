/*
 * Process-wide map from a package name to the last video URL recorded for it, held in an enum
 * singleton.
 */
package com.lanvezo.ott.kit.forwardUri;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc 单例 播放记录保存
 */
public enum GuideVideoPlayRecordSource {
    INSTANCE;
    private static final String TAG = "GuideVideoPlayRecordSource";
    private Map<String, String> mPlayRecordHashMap;

    GuideVideoPlayRecordSource() {
        mPlayRecordHashMap = new HashMap<>();
    }

    public void clearPlayRecord() {
        mPlayRecordHashMap.clear();
    }

    /**
     * Unknown packages give "" rather than null, so callers can test with isEmpty.
     */
    public String getPlayRecord(String packageName) {
        String url;
        if (mPlayRecordHashMap.containsKey(packageName)) {
            url = mPlayRecordHashMap.get(packageName);
        } else {
            url = "";
        }
        LogUtils.debug(TAG, "[getPlayRecord] " + packageName + "| " + url);
        return url;
    }

    public void putPlayRecord(String packageName, String videoUrl) {
        LogUtils.debug(TAG, "[putPlayRecord] " + packageName + "| " + videoUrl);
        // Null or empty names and URLs are ignored, so nothing is stored under ""; a repeated name
        // overwrites its URL.
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(videoUrl)) {
            mPlayRecordHashMap.put(packageName, videoUrl);
        }
    }
}
