/*
 * Keeps one process-wide, in-memory map from post creator ID to portrait, filled lazily from
 * locally stored user info so list rows skip repeated lookups. getInstance builds the shared
 * instance on first use, and setInstance can replace it, for example with one rebuilt from a
 * Parcel. When parcelled, the whole map is written and read as a single serialized HashMap.
 */
package com.midero.homeschool.cls.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;

import java.util.HashMap;

/**
 * 
 * @ClassName: PostListCache 
 * @Description: （动态列表数据的缓存。主要用于只需要获取一次就可以了的数据，减少数据库的查询次数。缓存有：createrHeadImageMap 动态发布者头像ID的映射 Map<String,String>）
 *
 */
@Keep
public final class PostListCache implements Parcelable {
	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile PostListCache _instance;
	private HashMap<String, String> postCreaterHeadImageMap = new HashMap<String, String>();
	
	public static final String PARCELABLE_NAME = "POST_LIST_CACHE_PARCELABLE";
	
	public static PostListCache getInstance() {
		if (null == _instance) {
			synchronized(PostListCache.class) {
				if (null == _instance) {
					_instance = new PostListCache();
				}
			}
		}
		return _instance;
	}
	
	/**
	 * Replaces the shared instance in every case, including with null, after which the next
	 * getInstance builds a fresh empty cache.
	 */
	public synchronized static void setInstance(PostListCache instance) {
		_instance = instance;
	}

	public PostListCache() {
		
	}
	
	/**
	 * Reads back the map written by writeToParcel; a null map comes back null, which
	 * findCreaterHeadImage handles by rebuilding it.
	 */
	protected PostListCache(Parcel in) {
		postCreaterHeadImageMap = (HashMap<String,String>)in.readSerializable();
	}
	
	public final static Parcelable.Creator<PostListCache> CREATOR = new Parcelable.Creator<PostListCache>() {

		@Override
		public PostListCache createFromParcel(Parcel source) {
			return new PostListCache(source);
		}

		@Override
		public PostListCache[] newArray(int size) {
			return new PostListCache[size];
		}
		
	};
	
	/**
	 * Returns the cached portrait if present, otherwise asks UserBiz for the local user and caches
	 * only a non-empty portrait; a missing user or empty portrait returns "" uncached, so the
	 * lookup runs again next time.
	 */
	public final String findCreaterHeadImage(BaseActivity mActivity, String createrId) {
		if (null != postCreaterHeadImageMap && postCreaterHeadImageMap.containsKey(createrId)) {
			return postCreaterHeadImageMap.get(createrId);
		}
		// The map can be null after unparcelling, so it is recreated before the first put.
		if (null == postCreaterHeadImageMap) {
			postCreaterHeadImageMap = new HashMap<String,String>();
		}
		
		User user = UserBiz.getInstance().findLocalUserInfo(mActivity, createrId);
		if (null != user && !TextUtils.isEmpty(user.portrait)) {
			String obj = user.portrait;
			postCreaterHeadImageMap.put(createrId, obj);
			return obj;
		}
		return "";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(postCreaterHeadImageMap);
	}

}
