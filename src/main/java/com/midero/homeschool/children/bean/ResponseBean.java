/*
 * Holds a general server reply for Gson parsing and Parcel transfer: a status code, error and
 * message text, a success flag, a student list, a result number and a book id. reqSuccess judges
 * success by the code alone.
 */
package com.midero.homeschool.children.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.cls.bean.SameStudentBean;

import java.util.ArrayList;

@Keep
public class ResponseBean implements Parcelable {
	@SerializedName(value = "code", alternate ={"Code"})
	public int code;
	@SerializedName(value = "error", alternate ={"Error","err"})
	public String error;
	@SerializedName(value = "message", alternate ={"Message","msg"})
	public String message;
	@SerializedName(value = "isSuccess", alternate ={"isSuccessed"})
	public boolean isSuccess;
	@SerializedName(value = "students", alternate ={"Students"})
	public ArrayList<SameStudentBean> students;
	@SerializedName(value = "result")
	public int result;
	@SerializedName(value = "book_id")
	public String bookId;
	
	

	/**
	 * Only code 0 counts as success; isSuccess and result play no part.
	 */
	public boolean reqSuccess() {
		return code == 0;
	}

	public ResponseBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.code);
		dest.writeString(this.error);
		dest.writeString(this.message);
		// The flag is written as a byte, 1 for true and 0 for false, and read back as true for any
		// nonzero value.
		dest.writeByte(this.isSuccess ? (byte) 1 : (byte) 0);
		// writeTypedList accepts a null list, and createTypedArrayList then returns null, so a
		// null students list stays null after the round trip.
		dest.writeTypedList(students);
		dest.writeInt(result);
		dest.writeString(bookId);
	}

	protected ResponseBean(Parcel in) {
		this.code = in.readInt();
		this.error = in.readString();
		this.message = in.readString();
		this.isSuccess = in.readByte() != 0;
		this.students = in.createTypedArrayList(SameStudentBean.CREATOR);
		this.result = in.readInt();
		this.bookId = in.readString();
	}

	public static final Creator<ResponseBean> CREATOR = new Creator<ResponseBean>() {
		@Override
		public ResponseBean createFromParcel(Parcel source) {
			return new ResponseBean(source);
		}

		@Override
		public ResponseBean[] newArray(int size) {
			return new ResponseBean[size];
		}
	};
}
