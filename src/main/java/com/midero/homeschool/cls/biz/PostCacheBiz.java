/*
 * Maintains the cached copies of class messages in the logged-in user's cache database. Each
 * method resolves the ClassPostCacheImpl storer from the current user id and converts Post objects
 * with toMiddClassPostCache before inserting, updating or deleting. Null or empty input, or a null
 * storer, turns a call into a no-op. syncPostData fetches one message through PostBiz on the io
 * scheduler and then updates or deletes its cached copy.
 */
package com.midero.homeschool.cls.biz;

import android.app.Activity;
import android.text.TextUtils;

import com.midero.db.UserCacheDbProvider;
import com.midero.db.green.cache.bean.ClassPost;
import com.midero.db.storer.cache.ClassPostCacheImpl;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PostCacheBiz {
	private static final Object _lock = new Object();
	private static SoftReference<PostCacheBiz> _biz;

	/**
	 * Returns the instance held by the soft reference, creating a new one after it has been
	 * cleared; the class keeps no instance state.
	 */
	public static PostCacheBiz getInstance() {
		synchronized (_lock) {
			PostCacheBiz biz = _biz == null ? null : _biz.get();
			if (biz == null) {
				biz = new PostCacheBiz();
				_biz = new SoftReference<PostCacheBiz>(biz);
			}
			return biz;
		}
	}

	/**
	 * Every post in the batch is stamped with the same student id, null becoming an empty string,
	 * and all of them are inserted in one call.
	 */
	public void cachePost(Activity activity, ArrayList<Post> posts, String studentId) {
		int count = posts == null ? 0 : posts.size();
		if(count == 0){
			return;
		}
		String loginId = UserBiz.getInstance().getUserId(activity);
		ClassPostCacheImpl cacheImpl = (ClassPostCacheImpl) UserCacheDbProvider.getInstance(loginId)
				.getClassPostCacheStorer(activity);
		if (cacheImpl != null) {
			List<ClassPost> classPosts = new ArrayList<ClassPost>(count);
			for(Post post : posts){
				ClassPost cPost = post.toMiddClassPostCache();
				cPost.setStudentId(studentId == null ? "" : studentId);
				classPosts.add(cPost);
			}
			cacheImpl.insert(classPosts);
		}
	}

	/**
	 * Unlike the list version, no student id is set on the converted entry.
	 */
	public void cachePost(Post post, Activity activity) {
		if (post == null) {
			return;
		}
		String loginId = UserBiz.getInstance().getUserId(activity);
		ClassPostCacheImpl cacheImpl = (ClassPostCacheImpl) UserCacheDbProvider.getInstance(loginId)
				.getClassPostCacheStorer(activity);
		if (cacheImpl != null) {
			ClassPost cPost = post.toMiddClassPostCache();
			cacheImpl.insert(cPost);
		}
	}

	/**
	 * 更新班级消息的缓存数据
	 * 
	 * @param post
	 * @param activity
	 */
	public void updatePostCache(Post post, Activity activity) {
		if (post == null) {
			return;
		}
		String loginId = UserBiz.getInstance().getUserId(activity);
		ClassPostCacheImpl cacheImpl = (ClassPostCacheImpl) UserCacheDbProvider.getInstance(loginId)
				.getClassPostCacheStorer(activity);
		if (cacheImpl != null) {
			ClassPost cPost = post.toMiddClassPostCache();
			cacheImpl.update(cPost);
		}
	}

	/**
	 * 删除缓存中某条消息记录
	 * 
	 * @param post
	 * @param activity
	 */
	public void delCachePost(Post post, Activity activity) {
		if (post == null) {
			return;
		}
		// Delegates by oid, so a post without an oid leaves the cache untouched because of the
		// empty-id check below.
		delCachePost(post.oid, activity);
	}

	public void delCachePost(String messageId, Activity activity) {
		if (TextUtils.isEmpty(messageId)) {
			return;
		}
		String loginId = UserBiz.getInstance().getUserId(activity);
		ClassPostCacheImpl cacheImpl = (ClassPostCacheImpl) UserCacheDbProvider.getInstance(loginId)
				.getClassPostCacheStorer(activity);
		if (cacheImpl != null) {
			cacheImpl.delete(messageId);
		}
	}

	/**
	 * 清楚缓存某个班级下的消息记录
	 * 
	 * @param classId
	 * @param activity
	 */
	public void clearCachePost(String classId, Activity activity) {
		// Removes every cached message of one class through deleteByClassId.
		if (TextUtils.isEmpty(classId)) {
			return;
		}
		String loginId = UserBiz.getInstance().getUserId(activity);
		ClassPostCacheImpl cacheImpl = (ClassPostCacheImpl) UserCacheDbProvider.getInstance(loginId)
				.getClassPostCacheStorer(activity);
		if (cacheImpl != null) {
			cacheImpl.deleteByClassId(classId);
		}
	}
	
	/**
	 * Fetches one message with the full field set and refreshes the cache, all on the io
	 * scheduler, as fire-and-forget. The result goes to an empty onNext. An error response leaves
	 * the post null and the cache untouched; a successful response with no post deletes the cached
	 * entry.
	 */
	public final void syncPostData(final BaseActivity activity, final String postId, final String studentId){
		Observable.just("").map(new Func1<String, Post>() {

			@Override
			public Post call(String s) {
				String jsonStr = PostBiz.getInstance().getPostInfo(activity, postId, studentId, true);
				if (TextUtils.isEmpty(jsonStr)) {
					return null;
				}
				Post post = null;
				if (!HttpRequester.findOptMessage(jsonStr).hasError()) {
					ArrayList<Post> list = Post.arrayPostFromData(jsonStr);
					if(list != null && list.size() != 0) {
						post = list.get(0);
					}else{
						PostCacheBiz.getInstance().delCachePost(postId, activity);
						return null;
					}
				}
				return post;
			}
		}).map(new Func1<Post, Post>() {

			@Override
			public Post call(Post data) {
				// update post cache data
				if (data != null) {
					PostCacheBiz.getInstance().updatePostCache(data, activity);
				}
				return data;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<Post>(activity) {
					@Override
					public void onNext(Post data) {

					}
				});
		
	}
}
