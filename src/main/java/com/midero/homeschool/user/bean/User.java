/*
 * Holds a user's profile as parsed from JSON through the SerializedName keys, with role,
 * parent-lock and activity codes kept as int constants grouped by the IntDef annotations at the
 * end. It moves between three forms. JSON text goes through objectFromData and toString, a
 * MiddUser storage record through convertTo and createFromMiddUser, and a Parcel through
 * writeToParcel and the Parcel constructor. toString leaves out the id, login time and session id,
 * so the storage record keeps the first two in their own fields and puts them back on load.
 */
package com.midero.homeschool.user.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.annotation.Keep;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.midero.db.storer.bean.MiddUser;
import com.midero.homeschool.base.BaseBean;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.resourcebox.bean.ProjectBook;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：user info bean
 */
@Keep
public class User extends BaseBean implements Parcelable{

	public static final int ACTIVITE = 1;
	public static final int NO_ACTIVITE = 0;
	public static final int ROLE_TYPE_TEACHER = 75;
	public static final int ROLE_TYPE_PARENT = 25;
	public static final int ROLE_TYPE_NO_ROLE = 0;
	public static final int PL_HAS_OPEN = 1;
	public static final int PL_NO_OPEN = 0;
	public static final int PL_NO_SET = -1;

	@SerializedName("oid")
	public String userId;
	@SerializedName("name")
	public String userName;
	@SerializedName("portrait")
	public String portrait;
	@SerializedName("phone")
	public String phone;
	@SerializedName("user_status")
	public int userStatus;
	@SerializedName("user_type")
	public int userType;
	@SerializedName("login_time")
	public long lastLoginTime;
	@SerializedName("gender")
	public int gender;
	@SerializedName("birthday")
	public long birthday;
	@SerializedName("im_version_judge")
	public int imVersionJudge;
	@SerializedName("im_token")
	public String imToken;
	@SerializedName("grade")
	public int grade;
	@SerializedName("subject_type")
	public ArrayList<String> subjectType;
	@SerializedName("error")
	public String error;
	@SerializedName("project_books_info")
	public ArrayList<ProjectBook> projectBooksInfo;
	@SerializedName("t_clazzs")
	public ArrayList<String> tClazzs;
	@SerializedName("s_clazzs")
	public ArrayList<UserSClazzsBean> sClazzs;
	@SerializedName("teacher_book_package")
	public ArrayList<Book> teacherBookPackage;
	/**
	 * Starts at PL_NO_SET (-1) when built through the no-arg constructor, so an unset status stays
	 * apart from PL_NO_OPEN (0).
	 */
	@SerializedName("parent_lock_status")
	public int parentLockStatus = PL_NO_SET;
	@SerializedName("pwd_status")
	public boolean pwdStatus;
	@SerializedName("start_page")
	public String startPage;
	/**
	 * Defaults to an empty string rather than null. toString drops it by name whatever its Expose
	 * settings.
	 */
	@Expose
	@SerializedName("session_id")
	public String sessionId = "";


	public User() {

	}

	/**
	 * Reads in the order writeToParcel writes, where the session id comes first, unlike the field
	 * declaration order. pwdStatus arrives as a byte, and any nonzero value means true. Lists are
	 * rebuilt with their element types' CREATORs and come back null when null was written.
	 */
	protected User(Parcel in) {
		sessionId = in.readString();
		userId = in.readString();
		userName = in.readString();
		portrait = in.readString();
		phone = in.readString();
		userStatus = in.readInt();
		userType = in.readInt();
		lastLoginTime = in.readLong();
		gender = in.readInt();
		birthday = in.readLong();
		imVersionJudge = in.readInt();
		imToken = in.readString();
		grade = in.readInt();
		subjectType = in.createStringArrayList();
		error = in.readString();
		projectBooksInfo = in.createTypedArrayList(ProjectBook.CREATOR);
		tClazzs = in.createStringArrayList();
		sClazzs = in.createTypedArrayList(UserSClazzsBean.CREATOR);
		teacherBookPackage = in.createTypedArrayList(Book.CREATOR);
		parentLockStatus = in.readInt();
		pwdStatus = in.readByte() != 0;
		startPage = in.readString();
	}

	/**
	 * Returns null for null or empty text instead of handing it to GsonHelper.
	 */
	public static User objectFromData(String str) {
		if (StringUtil.isNullOrEmpty(str))
			return null;
		return GsonHelper.objectFromData(User.class, str);
	}

	/**
	 * Expects an object with a "users" key, for example {"users":[{"oid":"a1"}]}. optString turns
	 * the array into its JSON text [{"oid":"a1"}], which is then parsed as a list. A missing or
	 * empty key gives null. Malformed JSON also gives null, after its exception is printed.
	 */
	public static List<User> arrayUserInfoFromData(String json) {

		try {
			JSONObject object = new JSONObject(json);
			String usersStr = object.optString("users");
			if (StringUtil.isNullOrEmpty(usersStr)) {
				return null;
			}
			return GsonHelper.objectArrayFromData(usersStr, new TypeToken<ArrayList<User>>() {
			});

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public boolean isValid() {
		return !StringUtil.isNullOrEmpty(userId);
	}

	public final boolean isTeacher() {
		return ROLE_TYPE_TEACHER == userType;
	}

	/**
	 * Compares ids without regard to case. A null or empty argument gives false before the
	 * comparison runs.
	 */
	public final boolean isSamePerson(String userId) {
		return !StringUtil.isNullOrEmpty(userId) && this.userId.equalsIgnoreCase(userId);
	}

	/**
	 * A teacher has class info when tClazzs is non-empty. Every other user type, including parents
	 * and users with no role, is checked against sClazzs instead.
	 */
	public final boolean hasClassInfo(){
		if (isTeacher()){
			return tClazzs != null && tClazzs.size() > 0;
		}else{
			return sClazzs != null && sClazzs.size() > 0;
		}
	}

	/**
	 * data holds toString's JSON, which omits userId and lastLoginTime, so those two go in the
	 * record's own fields. sessionId is stored in neither place.
	 */
	@Override
	public MiddUser convertTo() {
		MiddUser user = new MiddUser();
		user.userId = userId;
		user.data = toString();
		user.lastLoginTime = lastLoginTime;
		return user;
	}

	/**
	 * Rebuilds the user from the stored JSON, then restores the id and login time that toString
	 * left out. Returns null when the record is null, its data is empty, or parsing yields
	 * nothing.
	 */
	public static User createFromMiddUser(MiddUser user) {
		if (user == null)
			return null;

		User userInfo = objectFromData(user.data);
		if (userInfo == null)
			return null;
		userInfo.userId = user.userId;
		userInfo.lastLoginTime = user.lastLoginTime;
		return userInfo;
	}

	/**
	 * Builds a new Gson on each call. Its exclusion strategy skips the fields named sessionId,
	 * userId and lastLoginTime, plus any field whose Expose annotation sets serialize to false.
	 */
	@Override
	public String toString() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.addSerializationExclusionStrategy(new ExclusionStrategy() {

			@Override
			public boolean shouldSkipField(FieldAttributes fAttr) {
				if ("sessionId".equals(fAttr.getName()) || "userId".equals(fAttr.getName()) || "lastLoginTime".equals(fAttr.getName()))
					return true;
				Expose exp = fAttr.getAnnotation(Expose.class);
				return (exp != null && !exp.serialize());
			}

			@Override
			public boolean shouldSkipClass(Class<?> clazz) {
				return false;
			}
		});
		Gson gson = gsonBuilder.create();
		return gson.toJson(this);

	}

	/**
	 * Reads are purely positional, so any change here needs the same change at the same position
	 * in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sessionId);
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(portrait);
		dest.writeString(phone);
		dest.writeInt(userStatus);
		dest.writeInt(userType);
		dest.writeLong(lastLoginTime);
		dest.writeInt(gender);
		dest.writeLong(birthday);
		dest.writeInt(imVersionJudge);
		dest.writeString(imToken);
		dest.writeInt(grade);
		dest.writeStringList(subjectType);
		dest.writeString(error);
		dest.writeTypedList(projectBooksInfo);
		dest.writeStringList(tClazzs);
		dest.writeTypedList(sClazzs);
		dest.writeTypedList(teacherBookPackage);
		dest.writeInt(parentLockStatus);
		dest.writeByte(pwdStatus ? (byte) 1 : (byte) 0);
		dest.writeString(startPage);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel in) {
			return new User(in);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};

	/**
	 * These IntDef annotations let lint flag an int that is not one of the listed constants
	 * wherever a field or parameter is marked with them.
	 */
	@IntDef({ACTIVITE, NO_ACTIVITE})
	public @interface UserActiviteStatus {

	}

	@IntDef({NO_ACTIVITE, ROLE_TYPE_TEACHER,ROLE_TYPE_PARENT})
	public @interface UserType {

	}

	@IntDef({PL_NO_SET, PL_NO_OPEN, PL_HAS_OPEN})
	public @interface ParentLockStatus{

	}
}
