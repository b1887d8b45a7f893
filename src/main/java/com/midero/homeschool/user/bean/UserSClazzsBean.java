/*
 * Links a student id to the list of classes that student belongs to, each class with a join
 * status, as parsed from JSON through the SerializedName keys. The outer and nested classes are
 * both Parcelable. The outer one writes the id and then the typed list, and reads the list back
 * through StudentClazzsBean.CREATOR. So the nested class's write and read order (class id, then
 * status) must stay matched.
 */
package com.midero.homeschool.user.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class UserSClazzsBean implements Parcelable {

	@SerializedName("student_id")
	public String studentId;
	@SerializedName("student_clazzs")
	public ArrayList<StudentClazzsBean> studentClazzs;


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(studentId);
		// writeTypedList writes a count and then each element's own fields without class names,
		// which is why the reader must name the element CREATOR. A null list is written as -1 and
		// read back as null.
		dest.writeTypedList(studentClazzs);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public UserSClazzsBean() {
	}

	/**
	 * Reads in the order writeToParcel writes: the student id first, then the list.
	 */
	protected UserSClazzsBean(Parcel in) {
		studentId = in.readString();
		studentClazzs = in.createTypedArrayList(StudentClazzsBean.CREATOR);
	}

	public static final Parcelable.Creator<UserSClazzsBean> CREATOR = new Parcelable.Creator<UserSClazzsBean>() {
		@Override
		public UserSClazzsBean createFromParcel(Parcel source) {
			return new UserSClazzsBean(source);
		}

		@Override
		public UserSClazzsBean[] newArray(int size) {
			return new UserSClazzsBean[size];
		}
	};

	public static class StudentClazzsBean implements Parcelable {

		@SerializedName("clazz_id")
		public String clazzId;
		@SerializedName("join_status")
		public int joinStatus;


		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(clazzId);
			dest.writeInt(joinStatus);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public StudentClazzsBean() {
		}

		/**
		 * Must mirror writeToParcel: the class id as a string first, then joinStatus as an int.
		 */
		protected StudentClazzsBean(Parcel in) {
			clazzId = in.readString();
			joinStatus = in.readInt();
		}

		public static final Parcelable.Creator<StudentClazzsBean> CREATOR = new Parcelable.Creator<StudentClazzsBean>() {
			@Override
			public StudentClazzsBean createFromParcel(Parcel source) {
				return new StudentClazzsBean(source);
			}

			@Override
			public StudentClazzsBean[] newArray(int size) {
				return new StudentClazzsBean[size];
			}
		};
	}
}
