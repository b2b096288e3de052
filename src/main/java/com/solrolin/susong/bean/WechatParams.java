/*
 * Carries the seven string parameters of a WeChat payment request, such as the prepay id, nonce
 * and signature, between components. It can travel as a Parcel or be serialized, is filled through
 * its setters, and is read back through its getters.
 */
package com.solrolin.susong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class WechatParams implements Serializable, Parcelable {
	private String appid;
	private String partnerid;
	private String prepayid;
	private String timestamp;
	private String noncestr;
	private String packagevalue;
	private String sign;

	/**
	 * The accessors use camel-case names, while the stored fields are all lowercase.
	 */
	public String getAppId() {
		return appid;
	}

	public void setAppId(String appId) {
		this.appid = appId;
	}

	public String getPartnerId() {
		return partnerid;
	}

	public void setPartnerId(String partnerId) {
		this.partnerid = partnerId;
	}

	public String getPrepayId() {
		return prepayid;
	}

	public void setPrepayId(String prepayId) {
		this.prepayid = prepayId;
	}

	public String getTimeStamp() {
		return timestamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timestamp = timeStamp;
	}

	public String getNonceStr() {
		return noncestr;
	}

	public void setNonceStr(String nonceStr) {
		this.noncestr = nonceStr;
	}

	public String getPackageValue() {
		return packagevalue;
	}

	public void setPackageValue(String packageValue) {
		this.packagevalue = packageValue;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	@Override
	public String toString() {
		// Joins the seven values with commas after a fixed Chinese prefix; a field that is null
		// shows as "null".
		return "这个WechatParams的数据为：" + getAppId() + "," + getPartnerId() + ","
				+ getPrepayId() + "," + getTimeStamp() + "," + getNonceStr()
				+ "," + getPackageValue() + "," + getSign();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The seven strings are written in declaration order, and the Parcel constructor must read
		// them in that same order.
		dest.writeString(this.appid);
		dest.writeString(this.partnerid);
		dest.writeString(this.prepayid);
		dest.writeString(this.timestamp);
		dest.writeString(this.noncestr);
		dest.writeString(this.packagevalue);
		dest.writeString(this.sign);
	}

	/**
	 * Used to build an empty instance that the setters then fill.
	 */
	public WechatParams() {
	}

	protected WechatParams(Parcel in) {
		this.appid = in.readString();
		this.partnerid = in.readString();
		this.prepayid = in.readString();
		this.timestamp = in.readString();
		this.noncestr = in.readString();
		this.packagevalue = in.readString();
		this.sign = in.readString();
	}

	/**
	 * Lets Android recreate instances from a Parcel through the protected constructor.
	 */
	public static final Parcelable.Creator<WechatParams> CREATOR = new Parcelable.Creator<WechatParams>() {
		@Override
		public WechatParams createFromParcel(Parcel source) {
			return new WechatParams(source);
		}

		@Override
		public WechatParams[] newArray(int size) {
			return new WechatParams[size];
		}
	};
}
