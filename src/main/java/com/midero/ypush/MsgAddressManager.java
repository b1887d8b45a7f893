/*
 * Stores the push configuration JSON in the url_config table and picks the push address from it.
 * getAddress parses the stored JSON once into an in-memory map keyed by each entry's recommonded
 * value and serves key 0 from that map until saveAddressConfig or clearAddressConfig empties it
 * and forces a reparse. One static lock guards instance creation and every database access.
 */
package com.midero.ypush;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.lang.ref.SoftReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送地址获取和存储的管理器
 * @ClassName: MsgAddressManager
 *
 */
public class MsgAddressManager {
	
	private static final Object _lock = new Object();
	
	private MsSqliteHelper mMsSqliteHelper;
	
	private SparseArray<String> addressArray;
	
	private Context ctx;
	
	/**
	 * The soft reference lets the instance be collected under memory pressure; getInstance then
	 * builds a new one, whose address cache starts empty.
	 */
	private static SoftReference<MsgAddressManager> _adrsManager;

	

	public static MsgAddressManager getInstance(Context ctx){
		synchronized (_lock) {
			MsgAddressManager manager=_adrsManager==null?null:_adrsManager.get();
			if (manager==null) {
				manager=new MsgAddressManager(ctx);
				_adrsManager=new SoftReference<MsgAddressManager>(manager);
			}
			return manager;
		}
	}

	private MsgAddressManager(Context ctx) {
		this.ctx=ctx;
		addressArray=new SparseArray<String>();
		mMsSqliteHelper = new MsSqliteHelper(ctx);
		
	}
	
	/**
	 * Returns null when no config is stored, an empty string when it is malformed, otherwise the
	 * ip of the entry whose recommonded value is 0, or null if none has it. Example: ms_address
	 * [{recommonded:1, ip:A},{recommonded:0, ip:B}] gives B; an entry lacking recommonded counts
	 * as 0 through optInt, and a later entry with the same value overwrites an earlier one.
	 */
	public String getAddress(){
		String address=null;
		if (addressArray.size()==0) {
			String msConfigStr=getAddressConfig();
			
			if (msConfigStr==null||"".equals(msConfigStr)) {
				return null;
			}else {
				try {
					JSONObject configObj=new JSONObject(msConfigStr);
					JSONArray addressArrayObj=configObj.getJSONObject("common").getJSONArray("ms_address");
					for(int i=0;i<addressArrayObj.length();i++){
						JSONObject addressObj=addressArrayObj.getJSONObject(i);
						addressArray.put(addressObj.optInt("recommonded"), addressObj.optString("ip"));
					}
				} catch (JSONException e) {
					// On malformed config, any entries parsed before the error are dropped from the cache.
					addressArray.clear();
					return "";
				}
				
			}
		}
		address = addressArray.get(0);
		return address;
	}
	
	/**
	 * 保存推送的配置信息到本地，根据这些配置文件中的推送地址进行推送连接
	 * @param configStr
	 */
	public  final void saveAddressConfig(String configStr){
		synchronized (_lock) {
			SQLiteDatabase dbase = mMsSqliteHelper.getWritableDatabase();
			try {
				dbase.beginTransaction();
				// Delete and insert share one transaction to keep a single row; any exception
				// skips setTransactionSuccessful, so endTransaction rolls back and the old config
				// remains.
				dbase.execSQL("delete from url_config");
				ContentValues cv=new ContentValues();
				cv.put("config_str", configStr);
				dbase.insert(MsSqliteHelper.TAB_NAME_URL_CONFIG, null, cv);
				dbase.setTransactionSuccessful();
			} catch (Exception e) {
				
			}finally{
				dbase.endTransaction();
			}
			dbase.close();
			addressArray.clear();
		}
	}
	
	/**
	 * 获取之前保存的推送配置信息
	 * @return
	 */
	private  final String getAddressConfig(){
		synchronized (_lock) {
			String configStr="";
			SQLiteDatabase dbase = mMsSqliteHelper.getReadableDatabase();
			Cursor cur = dbase.query(MsSqliteHelper.TAB_NAME_URL_CONFIG, new String[]{"config_str"}, null, null, null, null, null);
			if (cur!=null&&cur.moveToNext()) {
				configStr  = cur.getString(cur.getColumnIndex("config_str"));
			}
			cur.close();
			dbase.close();
			return configStr;
		}
	}
	public final void clearAddressConfig() {
		synchronized (_lock) {
			SQLiteDatabase dbase = mMsSqliteHelper.getWritableDatabase();
			dbase.execSQL("delete from url_config");
			dbase.close();
			addressArray.clear();
		}
	}
}
