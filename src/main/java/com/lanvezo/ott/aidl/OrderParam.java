/*
 * Packs the paging and filter criteria of an order query into a Parcel and rebuilds it on the
 * other side: page number and size, a time window, status, and order, product and user ids. Both
 * directions walk the same eight fields in the same order.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Order请求参数
 */
public class OrderParam implements Parcelable {

    /**
     * 页号
     */
    public int pageNo;

    /**
     * 页大小
     */
    public int pageSize;

    /**
     * 开始时间
     */
    public Date startTime;

    /**
     * 结束时间
     */
    public Date endTime;

    /**
     * 订购状态
     */
    public int orderStatus;

    /**
     * 订单ID
     */
    public String orderId;

    /**
     * 产品ID
     */
    public String productId;

    /**
     * 用户ID
     */
    public String userId;

    public OrderParam() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageNo);
        dest.writeInt(pageSize);
        // A null start time is written as 0 so the slot is always a long; on reading it becomes a
        // Date at epoch 0, not null.
        if (startTime != null) {
            dest.writeLong(startTime.getTime());
        } else {
            dest.writeLong(0);
        }
        if (endTime != null) {
            dest.writeLong(endTime.getTime());
        } else {
            dest.writeLong(0);
        }
        dest.writeInt(orderStatus);
        dest.writeString(orderId);
        dest.writeString(productId);
        dest.writeString(userId);
    }

    public OrderParam(Parcel in) {
        pageNo = in.readInt();
        pageSize = in.readInt();
        // Both dates are always non-null after unmarshalling. A value of 0, whether sent for null
        // or for a real epoch-zero time, gives new Date(0).
        startTime = new Date(in.readLong());
        endTime = new Date(in.readLong());
        orderStatus = in.readInt();
        orderId = in.readString();
        productId = in.readString();
        userId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderParam> CREATOR = new Creator<OrderParam>() {
        @Override
        public OrderParam createFromParcel(Parcel in) {
            return new OrderParam(in);
        }

        @Override
        public OrderParam[] newArray(int size) {
            return new OrderParam[size];
        }
    };
}
