/*
 * Carries a subscription request across a Parcel: product id, name, code and period, a validity
 * window, user, order and channel ids, status, payment type, client address, token, auto-renew
 * flag, device id, remark and signature. writeToParcel and SubsParam(Parcel) handle seventeen
 * slots in one fixed order, so both must change together.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Subs请求参数
 */
public class SubsParam implements Parcelable {

    /**
     * 产品ID
     */
    public int subsId;

    /**
     * 产品名称
     */
    public String subsName;

    /**
     * 产品编码
     */
    public String subsCode;

    /**
     * 产品周期
     */
    public int period;


    /**
     * 开始时间
     */
    public Date startTime;

    /**
     * 结束时间
     */
    public Date endTime;

    /**
     * 用户ID
     */
    public String userId;

    /**
     * 订单ID
     */
    public String orderId;

    /**
     * 频道ID
     */
    public String channelId;

    /**
     * 订购状态
     */
    public int subsStatus;

    /**
     * 支付类型
     */
    public int payType;

    /**
     * 客户端IP
     */
    public String clientIp;

    /**
     * 令牌
     */
    public String accessToken;

    /**
     * 自动续订标识
     */
    public int autoRenew = 1;

    /**
     * 设备码
     */
    public String deviceId;

    /**
     * 备注信息
     */
    public String remark;

    /**
     * 签名
     */
    public String signature;

    /**
     * A new instance keeps autoRenew at 1 from its field initializer; every other field starts at
     * zero or null.
     */
    public SubsParam() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subsId);
        dest.writeString(subsName);
        dest.writeString(subsCode);
        dest.writeInt(period);
        // Null dates are sent as 0 so the long slot is never skipped, because a skipped slot would
        // shift every later read.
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
        dest.writeString(userId);
        dest.writeString(orderId);
        dest.writeString(channelId);
        dest.writeInt(subsStatus);
        dest.writeInt(payType);
        dest.writeString(clientIp);
        dest.writeString(accessToken);
        // autoRenew travels as a plain int, so any value, not only 0 or 1, passes through
        // unchanged.
        dest.writeInt(autoRenew);
        dest.writeString(deviceId);
        dest.writeString(remark);
        dest.writeString(signature);
    }

    /**
     * Reading overwrites autoRenew with the sent value, so the default of 1 applies only to
     * objects built with the no-arg constructor.
     */
    public SubsParam(Parcel in) {
        subsId = in.readInt();
        subsName = in.readString();
        subsCode = in.readString();
        period = in.readInt();
        // Dates are rebuilt from milliseconds and are never null here; a time that was null on the
        // sending side arrives as new Date(0).
        startTime = new Date(in.readLong());
        endTime = new Date(in.readLong());
        userId = in.readString();
        orderId = in.readString();
        channelId = in.readString();
        subsStatus = in.readInt();
        payType = in.readInt();
        clientIp = in.readString();
        accessToken = in.readString();
        autoRenew = in.readInt();
        deviceId = in.readString();
        remark = in.readString();
        signature = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubsParam> CREATOR = new Creator<SubsParam>() {
        @Override
        public SubsParam createFromParcel(Parcel in) {
            return new SubsParam(in);
        }

        @Override
        public SubsParam[] newArray(int size) {
            return new SubsParam[size];
        }
    };
}
