/*
 * Fetches, caches and reads the app's server-side configuration. getConfig returns the master
 * config cached in preferences. When a subscriber is given or nothing is cached, it also refetches
 * on an io thread and rewrites the cache; checkAppVersion and urlIsInWhiteList build on it. The
 * hotfix config and the data-path config follow the same fetch-then-store pattern under the
 * "GLOBAL_SETTING" preference group. getGradeData, getSubjectData and findClassNameFromAllData
 * read the stored data path back, and the two convert methods join list items into display or
 * submit strings.
 */
package com.midero.homeschool.launch.biz;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.midero.homeschool.app.AppUpdateBusiness;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.launch.bean.DataPathBean;
import com.midero.homeschool.launch.bean.HotfixConfigBean;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.helper.HttpManger;
import xyz.talsadex.netlib.http.HttpResponse;

public class ConfigBiz {
	/**
	 * Weakly held singleton, guarded by the same lock pattern as BusinessConfigBiz.
	 */
	private static WeakReference<ConfigBiz> _biz;
	private static final Object _lock = new Object();
	public static ConfigBiz getInstance(){
		synchronized (_lock){
			ConfigBiz biz = _biz == null ? null : _biz.get();
			if(biz == null){
				biz = new ConfigBiz();
				_biz = new WeakReference<ConfigBiz>(biz);
			}
			return biz;
		}
	}


	/**
	 * 获取获取配置数据
     */
	public ConfigBean getConfig(Context activity, SimpleSubscriber<ConfigBean> subscriber){

		String strConfig = PreferenceUtil.getString(activity, "config", "");
		ConfigBean bean = null;

		if(TextUtils.isEmpty(strConfig) == false){
			bean = GsonHelper.objectFromData(ConfigBean.class, strConfig);
		}

		// With nothing cached and no subscriber, a default subscriber is made so the fetch still
		// runs. With a cache and no subscriber, no network call is made; this is the case for
		// urlIsInWhiteList after the first stored config.
		if(bean == null && subscriber == null){
			subscriber = new SimpleSubscriber<ConfigBean>(activity);
		}

		if(subscriber != null) {
			Observable.just(activity)
					.map(new Func1<Context, ConfigBean>() {
						@Override
						public ConfigBean call(Context context) {
							String resp = HttpRequester.getInstance().getSync(context, ApiConst.getServerUrl(context),"v5/config/master", null, null);

							if(TextUtils.isEmpty(resp)){
								return null;
							}

							ConfigBean bean = GsonHelper.objectFromData(ConfigBean.class, resp);
							// Only a response that parses replaces the cache, so a bad response
							// keeps the earlier copy.
							if(bean != null) {
								PreferenceUtil.putString(context, "config", resp);
							}
							return bean;
						}
					})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(subscriber);
		}

		// This is the cached copy from before the fetch; the fresh bean reaches only the
		// subscriber.
		return bean;
	}

	/**
	 * 检查app更新
	 * @param activity
	 */
	public static void checkAppVersion(final BaseActivity activity){
		// The dialog is closed in both onNext and onError, so it does not stay open after a failed
		// fetch.
		activity.showLoadingDialog();
		ConfigBiz.getInstance().getConfig(activity, new SimpleSubscriber<ConfigBean>(activity) {

			@Override
			public void onNext(ConfigBean bean) {
				// bean is null when the server returned an empty response.
				AppUpdateBusiness.checkUpdate(activity, bean, null);
				activity.closeLoadingDialog();
			}

			@Override
			public void onError(Throwable e) {
				activity.closeLoadingDialog();
			}

		});
	}

	public final boolean urlIsInWhiteList(Context ctx, String url){
		if(TextUtils.isEmpty(url)){
			return false;
		}

		try {

			// These local pages are accepted before any host parsing.
			if ("file:///android_asset/blank.html".equals(url)) return true;
			if ("about:blank".equalsIgnoreCase(url)) return true;
			if ("file:///android_asset/errorpage/error.html".equals(url)) return true;

			Uri uri = Uri.parse(url);
			/*
			 *  (\w*\.?){1}\.        可包含子域名任意个前置  如*.*.*.com
			 *  (com.cn|            比如域名是.com.cn.
			 *	com|net|org|cc|biz|info|cn|co)$
			 *  */
			HotfixConfigBean hotfixConfig = getHotfixConfig(ctx);
			// Uses the built-in pattern when no hotfix config is stored or it has no
			// url_inspect_re.
			String reg = hotfixConfig != null && hotfixConfig.hasUrlInspectRe()
					? hotfixConfig.urlInspectRe
					: "(\\w*\\.?){1}\\.(com.cn|net.cn|gov.cn|org\\.nz|org.cn|com|net|org|gov|cc|biz|info|cn|co)$";
			Pattern pattern = Pattern.compile(reg);
			// A URL without a host gives a null host, and the exception that follows is caught
			// below, giving false.
			Matcher m = pattern.matcher(uri.getHost());
			// find() scans for the first match. For host "news.example.com" the first match starts
			// at "example" and the whole match is "example.com".
			if (m.find() == false) {
				// 解析不出有效域名
				return false;
			}

			String host = m.group();
			if (TextUtils.isEmpty(host)) {
				return false;
			}

			// A null subscriber reads the cache and fetches only when nothing is cached yet.
			ConfigBean configBean = getConfig(ctx, null);
			if(configBean != null
					&& configBean.common != null
					&& configBean.common.urlWhiteList != null) {
				// The extracted domain, such as "example.com", must appear exactly in the
				// whitelist.
				return configBean.common.whiteListContainsUrl(host);
			}

		}catch (Exception e){

		}

		return false;
	}

	/**
	 * Fetches the hotfix config on an io thread and stores it under GLOBAL_SETTING/hotfix_config
	 * for getHotfixConfig.
	 */
	public static final void updateLocalHotfixConfig(Context ctx) {
		Observable.just(ctx)
				.subscribeOn(Schedulers.io())
				.map(new Func1<Context, HotfixConfigBean>() {
					@Override
					public HotfixConfigBean call(Context context) {
						// the setting "homeschool.server" points this at that server's /j5/android_config
						String server = System.getProperty("homeschool.server");
						// Takes the server from the "homeschool.server" system property when it is
						// set, and otherwise uses a built-in address.
						HttpResponse sync = HttpManger.getInstance().getSync(server != null ? server + "/j5/android_config" : "https://app-config" +
								".example/android_config", null, null);
						// Only status 200 is parsed; the body bytes are decoded with the platform
						// default charset.
						if (200 == sync.code) {
							HotfixConfigBean object = GsonHelper.objectFromData(HotfixConfigBean.class
									, new String((byte[]) sync.data));
							if (object != null) {
								// Stores the JSON produced by toString, which getHotfixConfig
								// parses back.
								PreferenceUtil.putString(context, "GLOBAL_SETTING", "hotfix_config", object.toString());
							}
							return object;
						}
						return null;
					}
				})
				.observeOn(Schedulers.io())
				.subscribe(new SimpleSubscriber<HotfixConfigBean>(ctx));
	}

	public final HotfixConfigBean getHotfixConfig(Context ctx) {
		// Callers treat a null result as no hotfix config.
		HotfixConfigBean bean = GsonHelper.objectFromData(HotfixConfigBean.class, PreferenceUtil.getString(ctx, "GLOBAL_SETTING", "hotfix_config", ""));
		return bean;
	}

	/**
	 * 从服务器获取数据配置
	 * @param ctx
	 */
	public DataPathBean getDataPath(Context ctx){
		// Blocks until the response arrives; getDataPathFromServer calls it on an io thread.
		String dataPath = HttpRequester.getInstance().getSync(ctx, ApiConst.getServerUrl(ctx),"v5/config/data_patch", null,null);
		LogUtil.i(dataPath);
		return GsonHelper.objectFromData(DataPathBean.class, dataPath);
	}

	public void getDataPathFromServer(final Context ctx){
		Observable.just(ctx).map(new Func1<Context, DataPathBean>() {
			@Override
			public DataPathBean call(Context context) {
				return getDataPath(context);
			}
		})
		.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.subscribe(new SimpleSubscriber<DataPathBean>(ctx) {
					@Override
					public void onNext(DataPathBean o) {
						// A null result skips the write, so the earlier stored copy stays.
						if (o != null){
							PreferenceUtil.putString(ctx, "GLOBAL_SETTING", "data_path",
									GsonHelper.toJsonString(o));
						}
					}
				});
	}

	public void getPraiseTagsFromServer(final Context ctx){
		Observable.just(ctx).map(new Func1<Context, String>() {
			@Override
			public String call(Context context) {
				// Requests the same endpoint as getDataPath, but only the top_tag_list array is
				// kept.
				String dataPath = HttpRequester.getInstance().getSync(context, ApiConst.getServerUrl(context),"v5/config/data_patch", null,null);
				return dataPath;
			}
		})
		.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.subscribe(new SimpleSubscriber<String>(ctx) {
					@Override
					public void onNext(String o) {
						if (StringUtil.isNullOrEmpty(o)) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(o);
							JSONArray tags = jsonObject.optJSONArray("top_tag_list");
							if (null == tags) {
								return;
							}
							// Stored as JSON array text under GLOBAL_SETTING/praise_tag.
							PreferenceUtil.putString(ctx, "GLOBAL_SETTING", "praise_tag",
									tags.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	public ArrayList<BaseRecyclerView.SimpleTypeListItem<String, Boolean>> getGradeData(Activity activity, int grade){
		ArrayList<BaseRecyclerView.SimpleTypeListItem<String, Boolean>> grades = new ArrayList<>();
		// Reads the copy that getDataPathFromServer stored, and gives an empty list when none is
		// stored or it has no grades.
		DataPathBean dataPathBean = GsonHelper.objectFromData(DataPathBean.class, PreferenceUtil.getString(activity, "GLOBAL_SETTING", "data_path", ""));

		if(dataPathBean == null || dataPathBean.gradeList == null){
			return grades;
		}

		int count = dataPathBean.gradeList.size();
		for(int i=0; i<count; i++){
			BaseRecyclerView.SimpleTypeListItem<String, Boolean> item = new BaseRecyclerView.SimpleTypeListItem<>();
			DataPathBean.GradeListBean gradeItem = dataPathBean.gradeList.get(i);
			// flag marks the current grade, type holds its number and data its name. For example,
			// grade 3 flags only the 三年级 item.
			item.flag = grade == gradeItem.valueNumber;
			item.type = gradeItem.valueNumber;
			item.data = gradeItem.value;
			grades.add(item);
		}

		return grades;
	}

	public ArrayList<BaseRecyclerView.SimpleTypeListItem<String, Boolean>> getSubjectData(Activity activity,String subjectValue){
		ArrayList<BaseRecyclerView.SimpleTypeListItem<String, Boolean>> subjects = new ArrayList<>();
		DataPathBean dataPathBean = GsonHelper.objectFromData(DataPathBean.class, PreferenceUtil.getString(activity, "GLOBAL_SETTING", "data_path", ""));

		if(dataPathBean == null || dataPathBean.subjectType == null){
			return subjects;
		}

		int count = dataPathBean.subjectType.size();
		for(int i=0; i<count; i++){
			BaseRecyclerView.SimpleTypeListItem<String, Boolean> item = new BaseRecyclerView.SimpleTypeListItem<>();
			String value = dataPathBean.subjectType.get(i);
			// A case-insensitive match; a null subjectValue leaves every item unflagged.
			item.flag = value.equalsIgnoreCase(subjectValue);
			item.data = value;
			subjects.add(item);
		}

		return subjects;
	}

	public String convertListDataToString(ArrayList<BaseRecyclerView.SimpleTypeListItem<String, Boolean>> subjects){
		int count = subjects == null ? 0 : subjects.size();
		StringBuilder builder = new StringBuilder();
		for(int i=0; i<count; i++){
			BaseRecyclerView.SimpleTypeListItem<String, Boolean> item = subjects.get(i);
				// Each item is preceded by "、" and the first separator is deleted afterwards. For
				// example, 语文 and 数学 give "、语文、数学", which becomes "语文、数学".
				builder.append("、");
				builder.append(item.data);
		}
		if(builder.length() > 1){
			builder.delete(0, 1);
		}
		// Keeps the first 10 characters and appends "...". For example, "语文、数学、英语、物理" (11
		// characters) becomes "语文、数学、英语、物...".
		if (builder.length() > 10) {
			builder = builder.delete(10,builder.length());
			builder.append("...");
		}
		return builder.toString();
	}
	/**
	 * 将科目转为用;分割的字符串用于提交服务器
	 * @param subjects
     */
	public String convertSubjectsForSubmit(ArrayList<BaseRecyclerView.SimpleTypeListItem<String, Boolean>> subjects){
		int count = subjects == null ? 0 : subjects.size();
		StringBuilder builder = new StringBuilder();
		for(int i=0; i<count; i++){
			BaseRecyclerView.SimpleTypeListItem<String, Boolean> item = subjects.get(i);
				// Joins the items the same way with ";"; for example, 语文 and 数学 give "语文;数学", with
				// no truncation.
				builder.append(";");
				builder.append(item.data);
		}
		if(builder.length() > 1){
			builder.delete(0, 1);
		}

		return builder.toString();
	}

	/**
	 * 年级数据不会发生更改
	 * @param activity
	 * @param grade
     */
	public String findClassNameFromAllData(Activity activity, int grade){
		// A linear search that takes the first grade whose number matches, and gives "" when no
		// grade matches or nothing is stored.
		DataPathBean dataPathBean = GsonHelper.objectFromData(DataPathBean.class, PreferenceUtil.getString(activity, "GLOBAL_SETTING", "data_path", ""));
		if(dataPathBean == null || dataPathBean.gradeList == null){
			return "";
		}

		String className = "";
		for(int i=0, count = dataPathBean.gradeList.size(); i<count; i++){
			DataPathBean.GradeListBean gradeListBean = dataPathBean.gradeList.get(i);
			if(gradeListBean.valueNumber == grade){
				className = gradeListBean.value;
				break;
			}
		}

		return className;
	}
}
