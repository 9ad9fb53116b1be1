/*
 * Describes one subscription product package (ids, name, price, period, links, category,
 * description, validity window, status, sort order, remark and extra data) and moves it through a
 * Parcel. ResultParam carries lists of it and reads each element through CREATOR, so this layout
 * is also part of ResultParam's wire format.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 产品包
 */
public class SubsProduct implements Parcelable {

    /**
     * 产品包ID
     */
    public String productId;

    /**
     * 产品包名称
     */
    public String productName;

    /***
     * 资费
     */
    public float price;

    /**
     * 产品包编码
     */
    public String productCode;

    /**
     * 产品包周期
     */
    public int period;

    /**
     * 图标地址
     */
    public String iconUrl;

    /**
     * 详情地址
     */
    public String detailUrl;

    /**
     * 产品包类型
     */
    public String category;

    /**
     * 产品包描述信息
     */
    public String productDesc;

    /**
     * 生效时间
     */
    public Date startTime;

    /**
     * 失效时间
     */
    public Date endTime;

    /**
     * 包状态
     */
    public int productStatus;

    /**
     * 顺序
     */
    public int sortOrder;

    /**
     * 备注信息
     */
    public String productRemark;

    /**
     * 扩展信息
     */
    public String productExtra;

    public SubsProduct() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        // Price is a float, so an amount such as 0.1 travels as its nearest float value, not as an
        // exact decimal.
        dest.writeFloat(price);
        dest.writeString(productCode);
        dest.writeInt(period);
        dest.writeString(iconUrl);
        dest.writeString(detailUrl);
        dest.writeString(category);
        dest.writeString(productDesc);
        // A null validity start or end is written as 0 to keep the long slot present; without it,
        // the following int and string reads would be misaligned.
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
        dest.writeInt(productStatus);
        dest.writeInt(sortOrder);
        dest.writeString(productRemark);
        dest.writeString(productExtra);
    }

    /**
     * Reads must mirror writeToParcel slot for slot: string, string, float, string, int, four
     * strings, two longs, two ints, two strings.
     */
    public SubsProduct(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        price = in.readFloat();
        productCode = in.readString();
        period = in.readInt();
        iconUrl = in.readString();
        detailUrl = in.readString();
        category = in.readString();
        productDesc = in.readString();
        // Both dates come back non-null; a 0 sent for a missing time yields new Date(0), the
        // epoch.
        startTime = new Date(in.readLong());
        endTime = new Date(in.readLong());
        productStatus = in.readInt();
        sortOrder = in.readInt();
        productRemark = in.readString();
        productExtra = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubsProduct> CREATOR = new Creator<SubsProduct>() {
        @Override
        public SubsProduct createFromParcel(Parcel in) {
            return new SubsProduct(in);
        }

        @Override
        public SubsProduct[] newArray(int size) {
            return new SubsProduct[size];
        }
    };
}
