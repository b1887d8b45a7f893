/*
 * Loads the after-login configuration. getAfterLoginConfig starts a background fetch that parses
 * and caches the response, and then returns at once the copy cached by an earlier call. The
 * returned value therefore trails the network by one call, while the subscriber gets the fresh
 * reader on the main thread. ConfigReader wraps the raw JSON and reads fields from its "common"
 * object and the top-level im_token.
 */
package com.midero.homeschool.launch.biz;

import android.app.Activity;
import android.text.TextUtils;

import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BusinessConfigBiz {
	/**
	 * Weakly held singleton: the instance can be collected once no caller holds it, and
	 * getInstance then builds a new one. The lock makes the check and the create one step.
	 */
	private static WeakReference<BusinessConfigBiz> _biz;
	private static final Object _lock = new Object();
	public static BusinessConfigBiz getInstance(){
		synchronized (_lock){
			BusinessConfigBiz biz = _biz == null ? null : _biz.get();
			if(biz == null){
				biz = new BusinessConfigBiz();
				_biz = new WeakReference<BusinessConfigBiz>(biz);
			}
			return biz;
		}
	}

	public ConfigReader getAfterLoginConfig(final Activity activity, SimpleSubscriber<ConfigReader> subscriber){
		Observable.just(activity)
				.map(new Func1<Activity, ConfigReader>() {
					@Override
					public ConfigReader call(Activity activity) {
						// Runs on an io thread because of subscribeOn below. An empty response
						// sends null to the subscriber's onNext.
						String resp = HttpRequester.getInstance().getSync(activity, "v5/config/after_login_config", null, null);

						if(TextUtils.isEmpty(resp)){
							return null;
						}

						ConfigReader bean = new ConfigReader(resp);
						// Stores the raw string even when it does not parse, because ConfigReader
						// catches JSONException itself.
						PreferenceUtil.putString(activity, "config_after_login", resp);

						return bean;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);


		// Read on the calling thread, possibly before the fetch above has stored anything, so the
		// first call can return null.
		String resp = PreferenceUtil.getString(activity, "config_after_login","");
		ConfigReader bean = null;
		if(TextUtils.isEmpty(resp) == false){
			bean =new ConfigReader(resp);
		}

		return bean;
	}

	/**
	 * A non-static inner class, so each reader keeps a reference to its BusinessConfigBiz.
	 */
	public class ConfigReader{
		private JSONObject commonData;
		private String imToken;

		public ConfigReader(String strJson){
			try {
				JSONObject json = new JSONObject(strJson);
				commonData = json.optJSONObject("common");
				imToken = json.optString("im_token","");//im服务器的token值
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getMsConfig(){
			if(commonData == null){
				return "";
			}

			// optString returns "" when the key is missing.
			return commonData.optString("ms_address");
		}

		public String getActivityData(){
			if(commonData == null){
				return "";
			}

			return commonData.optString("activity_data");
		}

		public long getServerTime(){
			if(commonData == null){
				return 0;
			}

			// 0 when the key is missing or not numeric, the same as when commonData is null.
			return commonData.optLong("server_time");
		}

		public String getImToken(){
			return imToken;
		}
	}

}
