/*
 * Holds one viewing-history record of a programme (ids, URLs, playback progress, duration, update
 * time and descriptive text) and flattens it into a Parcel for IPC. Serialization is purely
 * positional: writeToParcel emits thirteen values and the Parcel constructor reads them back in
 * the identical sequence, so ints and strings must line up one for one.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 历史记录
 */
public class BookMark implements Parcelable {

    /**
     * 节目ID
     */
    public int mediaId;

    /**
     * 节目名称
     */
    public String mediaName;

    /**
     * 节目编码
     */
    public String mediaCode;

    /**
     * 节目播放地址
     */
    public String mediaUrl;

    /**
     * 节目截图地址
     */
    public String imageUrl;

    /**
     * 播放进度
     */
    public int progress;

    /**
     * 时长
     */
    public int duration;

    /**
     * 更新时间
     */
    public int updateTime;

    /**
     * 海报地址
     */
    public String posterUrl;

    /**
     * 节目描述
     */
    public String description;

    /**
     * 节目提供者
     */
    public String source;

    /**
     * 媒资类型
     */
    public int mediaType;

    /**
     * 扩展信息
     */
    public String extraInfo;

    public BookMark() {
    }

    /**
     * Adding or reordering a field here needs the same change in BookMark(Parcel); otherwise every
     * later read gets the wrong type or value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaId);
        dest.writeString(mediaName);
        dest.writeString(mediaCode);
        dest.writeString(mediaUrl);
        dest.writeString(imageUrl);
        dest.writeInt(progress);
        dest.writeInt(duration);
        dest.writeInt(updateTime);
        dest.writeString(posterUrl);
        dest.writeString(description);
        dest.writeString(source);
        dest.writeInt(mediaType);
        dest.writeString(extraInfo);
    }

    /**
     * Reads in the exact order writeToParcel wrote; string fields written as null come back as
     * null.
     */
    public BookMark(Parcel in) {
        mediaId = in.readInt();
        mediaName = in.readString();
        mediaCode = in.readString();
        mediaUrl = in.readString();
        imageUrl = in.readString();
        progress = in.readInt();
        duration = in.readInt();
        updateTime = in.readInt();
        posterUrl = in.readString();
        description = in.readString();
        source = in.readString();
        mediaType = in.readInt();
        extraInfo = in.readString();
    }

    /**
     * Zero means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BookMark> CREATOR = new Creator<BookMark>() {
        @Override
        public BookMark createFromParcel(Parcel in) {
            return new BookMark(in);
        }

        @Override
        public BookMark[] newArray(int size) {
            return new BookMark[size];
        }
    };
}
