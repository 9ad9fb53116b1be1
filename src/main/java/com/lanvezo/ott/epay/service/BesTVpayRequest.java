/*
 * Parcelable payment request made of eighteen public String fields, used to carry a request across
 * Binder. writeToParcel and the Parcel constructor must write and read the fields in the same
 * order.
 */
package com.lanvezo.ott.epay.service;

import android.os.Parcel;
import android.os.Parcelable;

public class BesTVpayRequest implements Parcelable{
	public String userId;
	public String productCode;
	public String productName;
	public String price;
	public String currency;
	public String orderId;
	public String notifyUrl;
	public String payType;
	public String returnUrl;
	public String channelId;
	public String extra;
	public String signature;
	public String timestamp;
	public String version;
	public String sign;
	public String token;
	public String description;
	public String remark;
	/**
	 * Empty constructor for callers that fill the public fields directly.
	 */
	public BesTVpayRequest(){
		
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the wire format. Each of the eighteen writes pairs with the read at
		// the same position in the Parcel constructor, so adding or moving a field must change
		// both. Null fields are written as null strings and read back as null.
		dest.writeString(userId);
        dest.writeString(productCode);
        dest.writeString(productName);
        dest.writeString(price);
        dest.writeString(currency);
        dest.writeString(orderId);
        dest.writeString(notifyUrl);
        dest.writeString(payType);
        dest.writeString(returnUrl);
        dest.writeString(channelId);
        dest.writeString(extra);
        dest.writeString(signature);
        dest.writeString(timestamp);
        dest.writeString(version);
        dest.writeString(sign);
        dest.writeString(token);
        dest.writeString(description);
        dest.writeString(remark);
	}
	/**
	 * Required by Parcelable; unmarshalling from a Parcel uses it to rebuild single requests and
	 * arrays.
	 */
	public static final Parcelable.Creator<BesTVpayRequest> CREATOR = new Parcelable.Creator<BesTVpayRequest>() {
        @Override
        public BesTVpayRequest createFromParcel(Parcel in) {
            return new BesTVpayRequest(in);
        }

        @Override
        public BesTVpayRequest[] newArray(int size) {
            return new BesTVpayRequest[size];
        }
    };
    public BesTVpayRequest(Parcel in) {
        // Reads in exactly the order writeToParcel writes; any mismatch would shift every later
        // value into the wrong field.
        userId = in.readString();
		productCode = in.readString();
	    productName = in.readString();
	    price = in.readString();
	    currency = in.readString();
	    orderId = in.readString();
	    notifyUrl = in.readString();
	    payType = in.readString();
	    returnUrl = in.readString();
	    channelId = in.readString();
	    extra = in.readString();
	    signature = in.readString();
	    timestamp=in.readString();
	    version = in.readString();
	    sign = in.readString();
	    token  = in.readString();
	    description = in.readString();
	    remark = in.readString();
	}
}
