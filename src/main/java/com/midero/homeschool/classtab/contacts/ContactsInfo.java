/*
 * Parcelable row for the contact picker, holding either a letter header (TYPE_INDEX, with the
 * letter in name) or a person with name, sort key, phone and selection flag. getContactsList reads
 * every phone entry from the contacts provider and sorts the entries by sort key, ignoring case.
 * isMobileValid checks a number against an 11-digit mobile pattern.
 */
package com.midero.homeschool.classtab.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactsInfo implements Parcelable {
	public static final int TYPE_INDEX = 1;
	public static final int TYPE_PERSON = 2;
	/**
	 * TYPE_INDEX or TYPE_PERSON; stays 0 after the no-argument constructor until set.
	 */
	public int type;
	/**
	 * No constructor sets id; it is only carried through parcels.
	 */
	public long id;
	public String name;
	/**
	 * Holds the provider's sort key; ContactsActivity takes its first character as the index
	 * letter.
	 */
	public String pinYinName;
	public String phone;
	public boolean bSelected;
	
	public ContactsInfo(){}
	/**
	 * Header row constructor; pinYinName and phone stay null.
	 */
	public ContactsInfo(int type, String name){
		this.type = type;
		this.name = name;
	}
	
	public ContactsInfo(String strName, String strPinYin, String strPhone) {
		this.type = TYPE_PERSON;
		this.name = strName;
		this.pinYinName = strPinYin;
		this.phone = strPhone;
		this.bSelected = false;
	}
	
	public ContactsInfo(String strName, String strPhone){
		this(strName, "", strPhone);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match createFromParcel exactly, or every field read after a
		// mismatch gets the wrong value.
		dest.writeLong(id);
		dest.writeInt(type);
		dest.writeString(name);
		dest.writeString(pinYinName);
		dest.writeString(phone);
		dest.writeInt(bSelected?1:0);
		
	}
		
	public static final Parcelable.Creator<ContactsInfo> CREATOR 
	= new Parcelable.Creator<ContactsInfo>() {

		@Override
		public ContactsInfo[] newArray(int size) {
			return new ContactsInfo[size];
		}

		@Override
		public ContactsInfo createFromParcel(Parcel source) {
			// read the values in the same order that they were packed into the parcel
			ContactsInfo info = new ContactsInfo();
			info.id = source.readLong();
			info.type = source.readInt();
			info.name = source.readString();
			info.pinYinName = source.readString();
			info.phone = source.readString();
			// Any stored value other than 1 reads back as false.
			info.bSelected = source.readInt() == 1? true:false;
			return info;
		}
	};
	
	/**
	 * get contact list, sorted by pinyin sort key
	 * @param context
	 * @return
	 */
	public static ArrayList<ContactsInfo> getContactsList(Context context){
		ArrayList<ContactsInfo> list = new ArrayList<ContactsInfo>();
		// 查询的列：名称、号码、排序键
	     String[] PHONES_PROJECTION = new String[] {
	         Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY  };
	     ContentResolver resolver = context.getContentResolver();
	     // 获取手机联系人
	     Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
	     if(phoneCursor != null){
	     while (phoneCursor.moveToNext()) {
	         // 得到手机号码
	         String phoneNum = phoneCursor.getString(1);
	         // Rows without a number are skipped, and a number such as +8613812345678 then loses
	         // its prefix to become 13812345678.
	         if(TextUtils.isEmpty(phoneNum)) continue;
	         //strip +86
	         if(phoneNum.startsWith("+86")) phoneNum = phoneNum.substring(3);
	         // 得到联系人名称
	         String contactName = phoneCursor.getString(0);
	         String contactSort = phoneCursor.getString(2);
	         list.add(new ContactsInfo(contactName, contactSort, phoneNum));
		 }
	     // A null cursor leaves the list empty, which ContactsActivity handles by inserting no
	     // headers.
	     phoneCursor.close();
	     }
	     // Sorting by sort key lets ContactsActivity place letter headers in one forward pass.
	     Collections.sort(list, new Comparator<ContactsInfo>() {
				@Override
				public int compare(ContactsInfo lhs, ContactsInfo rhs) {
					return lhs.pinYinName.compareToIgnoreCase(rhs.pinYinName);
				}
		});
	    return list;
	}

	 /**
		* 验证电话号码是否正确
		* 验证规则：手机号码规则-必须符合手机格式(13,15,17,18开头)
		* @param mobiles 
		* @return 验证通过返回true
		*/
	   public static boolean isMobileValid(String mobiles){     
	       // Exactly 11 digits starting 13, 15, 17 or 18: 13812345678 passes, while 14812345678
	       // and 1381234567 fail.
	       Pattern p = Pattern.compile("^((13|15|18|17)[0-9])\\d{8}$");   
	       Matcher m = p.matcher(mobiles);     
	       return m.matches();     
	   }
}
