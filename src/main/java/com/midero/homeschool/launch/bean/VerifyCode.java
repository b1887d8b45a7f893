/*
 * Bundles a phone number with SMS and image verification data so the data can pass between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order: phone, verCode, value, encryption.
 */
package com.midero.homeschool.launch.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 验证码实体
 */
public class VerifyCode implements Parcelable {
    public String phone;
    /**
     * 短信验证码
     */
    public String verCode;
    /**
     * 图形验证码图形md5值
     */
    public String value;
    /**
     * 图形验证码
     */
    public String encryption;

	/**
	 * Empty constructor, for callers that set the public fields directly.
	 */
	public VerifyCode() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.phone);
		dest.writeString(this.verCode);
		dest.writeString(this.value);
		dest.writeString(this.encryption);
	}

	/**
	 * Reads the strings in write order; a null field written as a string comes back as null.
	 */
	protected VerifyCode(Parcel in) {
		this.phone = in.readString();
		this.verCode = in.readString();
		this.value = in.readString();
		this.encryption = in.readString();
	}

	public static final Creator<VerifyCode> CREATOR = new Creator<VerifyCode>() {
		@Override
		public VerifyCode createFromParcel(Parcel source) {
			return new VerifyCode(source);
		}

		@Override
		public VerifyCode[] newArray(int size) {
			return new VerifyCode[size];
		}
	};
}
