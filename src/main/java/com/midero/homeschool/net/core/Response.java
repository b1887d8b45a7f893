/*
 * Wraps one raw server reply and parses it once, in the constructor, into a status code, an error
 * text, a data string and a key-value bundle. It keeps the parsed JSONObject for later field
 * lookups. The remaining methods read from that object or from the raw text on demand, turning
 * fields into JSONArray, JSONObject or Gson-built models and lists. The isCache flag tells
 * NetTask.transfer whether to store the reply as the task's cached or live result.
 */
package com.midero.homeschool.net.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.util.json.JsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response implements BaseType {

	private int status;

	private String error;

	private String data;

	JSONObject jo;

	public boolean isCache;

	public boolean isCache() {
		return isCache;
	}

	public void isCache(boolean isCache) {
		this.isCache = isCache;
	}

	/**
	 * The constructor puts "status" here and, when error is empty, the raw "data" string;
	 * addBundle and listFromData can overwrite entries, and NetTask reads "data" from here.
	 */
	public Map<String, Object> bundle;

	public String result;

	public Response(String result) {
		bundle = new HashMap<String, Object>();
		this.result = result;
		// -202 stays when the text is empty, is neither an object nor an array, or is an object
		// without a status key; for example, "ok" gives -202 and an empty bundle.
		status = -202;

		if (TextUtils.isEmpty(result)) {
			return;
		}

		if (result.trim().startsWith("{")) {
			JSONObject jo = null;
			try {
				jo = new JSONObject(result);
				if (jo.has("status")) {
					status = JsonUtil.getInt(jo, "status");
					error = JsonUtil.getString(jo, "error");
					bundle.put("status", status);

					// data is read only when error is empty, so a reply that carries a non-empty
					// error has no data entry, and getData returns null.
					if (TextUtils.isEmpty(error)) {
						data = JsonUtil.getString(jo, "data");
						bundle.put("data", data);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed object text such as "{bad" ends up here with status -201, and jo stays
				// null because the local variable was never assigned.
				status = -201;
				bundle.put("status", status);

			}
			this.jo = jo;
		} else if (result.trim().startsWith("[")) {
			// A top-level array is not parsed here; it gets -201 and no jo, and jSONArray or
			// jSONArrayFrom parse it later from result.
			status = -201;
			bundle.put("status", status);
		}

	}

	public void addBundle(String key, Object obj) {
		bundle.put(key, obj);
	}

	@SuppressWarnings("unchecked")
	public <T> T getBundle(String key) {
		// Unchecked: the real cast happens where the caller assigns the result, so a wrong type
		// fails with ClassCastException there, and a missing key gives null.
		return (T) bundle.get(key);
	}

	public String plain() {
		return result;
	}

	public JSONObject jSON() {
		return jo;
	}

	public JSONArray jSONArray() {
		JSONArray ja = null;
		try {
			ja = new JSONArray(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ja;
	}

	public <T> T model(Class<T> clzz, String str) {
		Gson gson = new Gson();
		T t = gson.fromJson(str, clzz);
		return t;
	}

	public <T> List<T> list(final Class<T> clzz, String str) {
		Gson gson = new Gson();
		// Builds the type ArrayList<clzz> so Gson creates clzz elements instead of the generic
		// maps it would produce from a plain List class.
		Type type = new ParameterizedType() {
			public Type getOwnerType() {
				return null;
			}

			public Type getRawType() {
				return ArrayList.class;
			}

			public Type[] getActualTypeArguments() {
				Type[] types = { clzz };
				return types;
			}
		};
		List<T> t = gson.fromJson(str, type);
		return t;
	}

	public JSONArray jSONArrayFrom(String field) {
		// With no parsed object, as for array replies, the whole result text is parsed as the
		// array instead.
		return (jo != null) ? JsonUtil.getJSONArray(jo, field) : jSONArray();
	}

	public JSONArray jSONArrayFromData() {
		return jSONArrayFrom("data");
	}

	public JSONObject jSONFrom(String field) {
		return (jo != null) ? JsonUtil.getJSONObject(jo, field) : null;
	}

	public JSONObject jSONFromData() {
		return jSONFrom("data");
	}

	@SuppressWarnings("unchecked")
	public <T> T modelFrom(String field) {
		T t = null;
		// Returns null when no object was parsed.
		if (jo != null) {
			String str = JsonUtil.getString(jo, field);
			Gson gson = new Gson();
			Type type = new TypeToken<T>() {
			}.getType();
			t = gson.fromJson(str, type);
		}
		return t;
	}

	public <T> T modelFrom(Class<T> clzz, String field) {
		String str = JsonUtil.getString(jo, field);
		Gson gson = new Gson();
		T t = gson.fromJson(str, clzz);
		return t;
	}

	public <T> T modelFromData() {
		return modelFrom("data");
	}

	public <T> T modelFromData(Class<T> clzz) {
		return modelFrom(clzz, "data");
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> listFrom(final Class<T> clzz, String field) {
		List<T> t = null;
		if (jo != null) {
			String str = JsonUtil.getString(jo, field);
			Gson gson = new Gson();
			Type type = new ParameterizedType() {
				public Type getOwnerType() {
					return null;
				}

				public Type getRawType() {
					return ArrayList.class;
				}

				public Type[] getActualTypeArguments() {
					Type[] types = { clzz };
					return types;
				}
			};
			t = gson.fromJson(str, type);
		}
		return t;
	}

	public <T> void listFromData(final Class<T> clzz) {
		// Replaces the raw data string in the bundle with the parsed list, or with null when no
		// object was parsed.
		bundle.put("data", listFrom(clzz, "data"));
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getError() {
		return error;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
