/*
 * Wraps the outcome of a call (a code, a message, an arbitrary payload and paging counts) for
 * transfer through a Parcel. The payload goes through writeValue and readValue, which tag it with
 * its type, so only types Parcel can marshal may be stored in resultData.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ott结果封装
 */
public class OttResult implements Parcelable {

    /**
     * 结果码
     */
    public int resultCode = -10000;

    /**
     * 结果信息
     */
    public String resultMessage;

    /**
     * 结果实体
     */
    public Object resultData;

    /**
     * 总记录数
     */
    public int totalCount;

    /**
     * 页号
     */
    public int pageNo;

    /**
     * 页大小
     */
    public int pageSize;

    /**
     * 页数
     */
    public int pageCount;

    public OttResult() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeString(resultMessage);
        dest.writeValue(resultData);
        dest.writeInt(totalCount);
        dest.writeInt(pageNo);
        dest.writeInt(pageSize);
        dest.writeInt(pageCount);
    }

    public OttResult(Parcel in) {
        resultCode = in.readInt();
        resultMessage = in.readString();
        // The class loader of OttResult is passed so that Parcelable or Serializable payload
        // classes visible to it can be found when the type tag is resolved; a null payload reads
        // back as null.
        resultData = in.readValue(this.getClass().getClassLoader());
        totalCount = in.readInt();
        pageNo = in.readInt();
        pageSize = in.readInt();
        pageCount = in.readInt();
    }

    public static final Creator<OttResult> CREATOR = new Creator<OttResult>() {
        @Override
        public OttResult createFromParcel(Parcel in) {
            return new OttResult(in);
        }

        @Override
        public OttResult[] newArray(int size) {
            return new OttResult[size];
        }
    };
}
