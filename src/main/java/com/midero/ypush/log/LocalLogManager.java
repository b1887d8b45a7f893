/*
 * Records received push messages into the push_log table on background threads and later uploads
 * them as MobclickAgent events. addLog extracts the message id and a receive timestamp and inserts
 * a row; pushLocalReceiveEventLogToUmeng reads and deletes all rows under the same lock, then
 * posts one event per row from the given activity's UI thread.
 */
package com.midero.ypush.log;

import android.app.Activity;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalLogManager {

	private static final Object _lock = new Object();

	private Context context;

	private static SoftReference<LocalLogManager> _sqliteManager;

	private ExecutorService mService;

	public static final LocalLogManager getInstance(Context context) {
		synchronized (_lock) {
			LocalLogManager manager = _sqliteManager == null ? null : _sqliteManager.get();
			if (manager == null) {
				manager = new LocalLogManager(context);
				_sqliteManager = new SoftReference<LocalLogManager>(manager);
			}
			return manager;
		}
	}

	private LocalLogManager(Context context) {
		this.context = context;
		// Two worker threads, so adds and uploads may run at the same time. _lock keeps an upload's
		// read and delete together, so no add falls between them.
		mService = Executors.newFixedThreadPool(2);
	}

	@Override
	protected void finalize() throws Throwable {
		// Runs only once the soft-referenced instance is collected; tasks already queued still
		// finish after shutdown.
		mService.shutdown();
		super.finalize();
	}

	public final void addLog(final long pkgId,final String msg,final String userId) {
		mService.execute(new Runnable() {
			
			@Override
			public void run() {
				String msgId="";
				String receiveTime="";
				// If msg is not JSON or lacks n_data, the exception comes before the time is
				// formatted, so msgId and receiveTime both stay empty, yet the row is still
				// inserted.
				try {
					JSONObject msgObj=new JSONObject(msg);
					msgId=msgObj.getJSONObject("n_data").optString("message_id");
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
					receiveTime=sdf.format(new Date());
				} catch (JSONException e) {
				}
				synchronized (_lock) {
					SqliteManager.getInstance(context).addEvent(pkgId + "", receiveTime, msgId, userId);
				}
			}
		});
		
	}

	public final void pushLocalReceiveEventLogToUmeng(final Activity activity) {
		mService.execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<ReceiveMsgEvent> logList;
				synchronized (_lock) {
					logList = SqliteManager.getInstance(
							context).getAllEvent();
					SqliteManager.getInstance(context).delAllEvent();
				}
				if (logList != null) {
					for (int i = 0; i < logList.size(); i++) {
						final ReceiveMsgEvent entry = logList.get(i);
						final HashMap<String, String> data=new HashMap<String, String>();
						// Each row becomes one pipe-separated string; for example fields m1, 42, t
						// and u become "m1 | 42 | t | u".
						data.put("pkg", String.format("%s | %s | %s | %s",entry.msgId,entry.pkgId,entry.receiveTime,entry.userId));
						// A fresh map is built per row, so each runnable posted to the UI thread
						// keeps its own values.
						activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								MobclickAgent.onEvent(context,"test_ms_msg_receive_count",	data);
							}
						});
					}
				}
			}
		});
	}
}
