/*
 * Returns a result code, message and extra string together with lists of SubsProduct and UserOrder
 * entries and a total count, all marshalled through a Parcel. Each list item is written and read
 * through its own class's Parcelable code, so changes to SubsProduct or UserOrder alter this
 * layout too.
 */
package com.lanvezo.ott.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Result参数
 */
public class ResultParam implements Parcelable {

    /**
     * 结果码
     */
    public int resultCode;

    /**
     * 结果描述
     */
    public String resultMessage;

    /**
     * 扩展数据
     */
    public String resultExtra;

    /**
     * 产品集合
     */
    public List<SubsProduct> products = new ArrayList<SubsProduct>();

    /**
     * 订单集合
     */
    public List<UserOrder> orders = new ArrayList<UserOrder>();

    /**
     * 订单总量
     */
    public int totalCount = -1;

    public ResultParam() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeString(resultMessage);
        dest.writeString(resultExtra);
        // writeTypedList writes the element count first and then each element, so the reader knows
        // how many SubsProduct records to expect before the orders list begins.
        dest.writeTypedList(products);
        dest.writeTypedList(orders);
        dest.writeInt(totalCount);
    }

    public ResultParam(Parcel in) {
        resultCode = in.readInt();
        resultMessage = in.readString();
        resultExtra = in.readString();
        in.readTypedList(products, SubsProduct.CREATOR);
        in.readTypedList(orders, UserOrder.CREATOR);
        totalCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultParam> CREATOR = new Creator<ResultParam>() {
        @Override
        public ResultParam createFromParcel(Parcel in) {
            return new ResultParam(in);
        }

        @Override
        public ResultParam[] newArray(int size) {
            return new ResultParam[size];
        }
    };
}
