/*
 * Persists one YQJUri as the saved client record: saveClient Java-serializes it, Base64-encodes
 * the bytes and stores the text as the only row of client_info, and getClient reverses those
 * steps. clearClient empties the table and is what YPushSys.stopAndReset uses. Every failure is
 * swallowed, so callers see only a missing write or a null result.
 */
package com.midero.ypush;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.d.ws.protocol.YQJUri;
import com.d.ws.util.Base64Utils;
import com.d.ws.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;

public class MsgClientManager {
	
	private static final Object _lock = new Object();
	
	private MsSqliteHelper mMsSqliteHelper;
	
	
	private Context ctx;
	
	private static SoftReference<MsgClientManager> _adrsManager;

	

	public static MsgClientManager getInstance(Context ctx){
		synchronized (_lock) {
			MsgClientManager manager=_adrsManager==null?null:_adrsManager.get();
			if (manager==null) {
				manager=new MsgClientManager(ctx);
				_adrsManager=new SoftReference<MsgClientManager>(manager);
			}
			return manager;
		}
	}

	private MsgClientManager(Context ctx) {
		this.ctx=ctx;
		mMsSqliteHelper = new MsSqliteHelper(ctx);
		
	}
	
	public final void saveClient(YQJUri client){
		synchronized (_lock) {
			SQLiteDatabase dbase = mMsSqliteHelper.getWritableDatabase();
			// Tracks whether beginTransaction ran, so endTransaction is called only for a
			// transaction that was opened; a serialization failure happens before it and leaves
			// the stored row untouched.
			boolean began=false;
			try {
				ByteArrayOutputStream ostream=new ByteArrayOutputStream();
				ObjectOutputStream oos=new ObjectOutputStream(ostream);
				// The YQJUri object graph must be Serializable; otherwise writeObject throws and
				// nothing is saved.
				oos.writeObject(client);
				oos.flush();
				byte[] data=ostream.toByteArray();
				oos.close();
				ostream.close();
				String clientStr=Base64Utils.encode(data);
				dbase.beginTransaction();
				began=true;
				dbase.execSQL("delete from client_info");
				ContentValues cv=new ContentValues();
				cv.put("client_str", clientStr);
				dbase.insert(MsSqliteHelper.TAB_NAME_CLIENT_INFO, null, cv);
				dbase.setTransactionSuccessful();
			} catch (IOException e) {
				
			} catch (Exception e) {
				
			}finally{
				if (began) {
					dbase.endTransaction();
				}
			}
			dbase.close();
		}
	}
	
	
	/**
	 * Returns null when no row exists, when StringUtil.isNull accepts the stored text, or when
	 * decoding, deserializing or the cast fails; the cast sits inside the try, so a stored object
	 * of another type also yields null.
	 */
	public final YQJUri getClient(){
		synchronized (_lock) {
			try {
			String clientStr="";
			SQLiteDatabase dbase = mMsSqliteHelper.getReadableDatabase();
			Cursor cur = dbase.query(MsSqliteHelper.TAB_NAME_CLIENT_INFO, new String[]{"client_str"}, null, null, null, null, null);
			if (cur!=null&&cur.moveToNext()) {
				clientStr  = cur.getString(cur.getColumnIndex("client_str"));
			}
			cur.close();
			dbase.close();
			
			if (StringUtil.isNull(clientStr)) {
				return null;
			}
			byte[] data=Base64Utils.decode(clientStr);
			ByteArrayInputStream istream=new ByteArrayInputStream(data);
			ObjectInputStream  ois=new ObjectInputStream(istream);
			return (YQJUri) ois.readObject();
			} catch (IOException e) {
				
			} catch (Exception e) {
				
			}
			
			return null;
		}
		
	}
	public final void clearClient() {
		synchronized (_lock) {
			SQLiteDatabase dbase = mMsSqliteHelper.getWritableDatabase();
			dbase.execSQL("delete from client_info");
			dbase.close();
		}
	}
}
