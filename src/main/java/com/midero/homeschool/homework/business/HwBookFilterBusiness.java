/*
 * Fetches the grade, subject and material filter options for book lists and reports them through
 * an IBaseRefreshViewListener. getInstance hands out a single soft-referenced instance and rebinds
 * it to the caller's context. getBookBaseInfo posts a request whose task turns each JSON section
 * into a sorted Filter list headed by an "all" entry with value -1. The listener gets GET_STARTED
 * first, then GET_SUCCESSED with the lists; on failure it gets GET_SUCCESSED with defaults from a
 * string resource, followed by GET_FAILED.
 */
package com.midero.homeschool.homework.business;

import android.content.Context;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.ABaseActivity;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.homework.view.FilterConditionSelectorDialog;
import com.midero.homeschool.net.cache.CachePolicy;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业本筛选条件服务
 */
public class HwBookFilterBusiness {

	private Context mContext;
	private static SoftReference<HwBookFilterBusiness> _instance;
	private static final Object _lock = new Object();

	/**
	 * Status codes passed to onRefreshView use separate bits: 1, 16 and 256.
	 */
	public static final int GET_STARTED = 1;
	public static final int GET_SUCCESSED = 1 << 4;
	public static final int GET_FAILED = 1 << 8;

	private HwBookFilterBusiness(Context context) {
		this.mContext = context;
	}

	/**
	 * The context is replaced with the caller's on every call, and it must be an ABaseActivity
	 * because of the cast in getBookBaseInfo. The local tmp holds a strong reference to what is
	 * returned, so a just-made instance cannot be lost to the GC before the return.
	 */
	public static final HwBookFilterBusiness getInstance(Context context) {
		HwBookFilterBusiness tmp;
		synchronized (_lock) {
			// get() returns null once the GC has cleared the soft reference, so a fresh instance
			// is built below.
			tmp = (_instance == null) ? null : _instance.get();
			if (tmp == null) {
				tmp = new HwBookFilterBusiness(context);
				_instance = new SoftReference<HwBookFilterBusiness>(tmp);
			}
			tmp.mContext = context;
			return tmp;
		}
	}

	/**
	 * 从服务器获取筛选条件， 如果失败，提供本地默认数据
	 */
	@SuppressWarnings("unchecked")
	public void getBookBaseInfo(final IBaseRefreshViewListener listener) {
		NetCore mCore = new NetCore("http://api.service.example:8080/app/baseConfig/bookInfo");
		((ABaseActivity) mContext).addNetCore(mCore);
		mCore.useCache(CachePolicy.POLICY_ON_NET_ERROR);
		mCore.doPost(new NetTask(mContext) {
			boolean useServerData = false;//如果服务器数据返回，则不使用本地默认数据
			@Override
			public void onError(Response params) {
				// useServerData turns true only after doInUI sees a data bundle, so earlier
				// errors, including the redirect from doInUI, fall back to the bundled defaults.
				// The listener then gets GET_SUCCESSED with them and GET_FAILED right after.
				if(!useServerData){
					if (HwBookFilterBusiness.this.mContext != null) {
						String data = HwBookFilterBusiness.this.mContext.getString(R.string.booklist_filter_condition);
						handleData(params, data);
						listener.onRefreshView(GET_SUCCESSED, params.getBundle("data"));
					}
				}
				if (listener != null) {
					listener.onRefreshView(GET_FAILED, params);
				}
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				// A response without a data bundle, as left when handleData throws and stores
				// nothing, is treated as an error so the defaults apply.
				if (listener != null && response != null && response.getBundle("data") == null) {
					onError(response);
					return;
				}
				useServerData = true;
				if (listener != null && response != null) {
					listener.onRefreshView(GET_SUCCESSED, response.getBundle("data"));
				}
			}

			// Turns each key into a Filter with the key as label and its int value (0 when the
			// value is not an int). Sorting with SORT_BY_VALUE is needed because JSONObject key
			// order is not fixed. Null input gives null.
			private ArrayList<FilterConditionSelectorDialog.Filter> jsonToArrayList(JSONObject ori) {
				if (ori == null) {
					return null;
				}
				Iterator<?> it = ori.keys();
				ArrayList<FilterConditionSelectorDialog.Filter> result = new ArrayList<FilterConditionSelectorDialog.Filter>();
				if (it != null) {
					while (it.hasNext()) {
						String data = (String) it.next();
						int value = ori.optInt(data, 0);
						FilterConditionSelectorDialog.Filter filter = new FilterConditionSelectorDialog.Filter(data, value);
						result.add(filter);
					}
					Collections.sort(result, FilterConditionSelectorDialog.Filter.SORT_BY_VALUE);
				}
				return result;
			}

			private void handleData(Response params, String data) {
				try {
					JSONObject json = new JSONObject(data);
					// All three sections are required: a missing one throws JSONException, which
					// is swallowed below, so no data bundle is stored.
					JSONObject grade = json.getJSONObject("grade");
					JSONObject subject = json.getJSONObject("subject");
					JSONObject press = json.getJSONObject("material");

					ArrayList<FilterConditionSelectorDialog.Filter> gradeArray = jsonToArrayList(grade);
					ArrayList<FilterConditionSelectorDialog.Filter> subArray = jsonToArrayList(subject);
					ArrayList<FilterConditionSelectorDialog.Filter> pressArray = jsonToArrayList(press);

					// The "all" entries are inserted after sorting so they stay at index 0.
					gradeArray.add(0, new FilterConditionSelectorDialog.Filter(HwBookFilterBusiness.this.mContext.getString(R.string.all_grade), -1));
					subArray.add(0, new FilterConditionSelectorDialog.Filter(HwBookFilterBusiness.this.mContext.getString(R.string.all_subject), -1));
					pressArray.add(0, new FilterConditionSelectorDialog.Filter(HwBookFilterBusiness.this.mContext.getString(R.string.all_press), -1));

					// Consumers receive the lists in the order press, subject, grade, which is not
					// the order they were parsed in.
					ArrayList<FilterConditionSelectorDialog.Filter>[] backObj = new ArrayList[] { pressArray, subArray, gradeArray };

					params.addBundle("data", backObj);

				} catch (JSONException e) {
				} catch (Exception e) {
				}
			}

			@Override
			public void doInBackground(Response params) {
				if (listener != null && params != null) {
					// Parses the raw server body into the data bundle that doInUI checks.
					String data = params.getData();
					handleData(params, data);
				}
			}

			@Override
			public void doStart() {

				if (listener != null) {
					listener.onRefreshView(GET_STARTED, null);
				}

			}
		});
	}
}
