/*
 * Represents one user order for exchange through a Parcel: ids, status, product, channel, amount,
 * creation time, payment type, order period and remark. It is the element type of ResultParam's
 * order list. Its three Date fields are flattened to epoch milliseconds, with 0 written for a
 * missing time.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class UserOrder implements Parcelable {

    /**
     * 订单ID
     */
    public String orderId;

    /**
     * 订单状态
     */
    public int orderStatus;

    /**
     * 商品ID
     */
    public String productId;

    /**
     * 客户编号
     */
    public String userId;

    /**
     * 商品名称
     */
    public String productName;

    /**
     * 渠道
     */
    public String channel;

    /**
     * 订单费用
     */
    public float amount;

    /**
     * 创建时间
     */
    public Date createTime;

    /**
     * 付款方式
     */
    public int payType;

    /**
     * 订单开始时间
     */
    public Date startTime;

    /**
     * 订单结束时间
     */
    public Date endTime;

    /**
     * 备注信息
     */
    public String remark;


    public UserOrder() {
    }

    /**
     * Field order is the wire format. The int status sits between two strings and payType between
     * the creation time and the start time, so the reader must follow exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeInt(orderStatus);
        dest.writeString(productId);
        dest.writeString(userId);
        dest.writeString(productName);
        dest.writeString(channel);
        dest.writeFloat(amount);
        // Each date is written unconditionally as one long so the slot count stays fixed whether
        // or not the time is set.
        if (createTime != null) {
            dest.writeLong(createTime.getTime());
        } else {
            dest.writeLong(0);
        }
        dest.writeInt(payType);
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
        dest.writeString(remark);
    }

    public UserOrder(Parcel in) {
        orderId = in.readString();
        orderStatus = in.readInt();
        productId = in.readString();
        userId = in.readString();
        productName = in.readString();
        channel = in.readString();
        amount = in.readFloat();
        // After reading, createTime, startTime and endTime are never null; a missing time becomes
        // new Date(0).
        createTime = new Date(in.readLong());
        payType = in.readInt();
        startTime = new Date(in.readLong());
        endTime = new Date(in.readLong());
        remark = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserOrder> CREATOR = new Creator<UserOrder>() {
        @Override
        public UserOrder createFromParcel(Parcel in) {
            return new UserOrder(in);
        }

        @Override
        public UserOrder[] newArray(int size) {
            return new UserOrder[size];
        }
    };
}
