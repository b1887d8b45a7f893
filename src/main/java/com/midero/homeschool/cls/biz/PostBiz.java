/*
 * Wraps the class-message HTTP endpoints: message lists and single messages, sending, deleting,
 * forwarding, reminders, read and confirm statistics, and comments. Most methods build
 * KeyValuePair lists of path, query or body parameters, call HttpRequester's getSync, postSync or
 * deleteSync, and return the raw response string or parse it with the Post or Comment helpers. The
 * plain methods run the request on the caller's thread. The methods that take a SimpleSubscriber
 * run the same work on the io scheduler and deliver the result on the main thread.
 * updatePostDataSync hands its result to PostCacheBiz, which refreshes or drops the cached copy.
 */
package com.midero.homeschool.cls.biz;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.midero.db.UserDbProvider;
import com.midero.db.storer.LocalClassPostImpl;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.bean.Comment;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.contact.business.StringComparator;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class PostBiz {
	private static final Object _lock = new Object();
	private static SoftReference<PostBiz> _biz;

	/**
	 * Returns the instance while the soft reference still holds it and creates a new one once the
	 * collector has cleared it, so callers may get different objects over time; PostBiz has no
	 * instance fields, so a new one behaves the same.
	 */
	public static PostBiz getInstance() {
		synchronized (_lock) {
			PostBiz biz = _biz == null ? null : _biz.get();
			if (biz == null) {
				biz = new PostBiz();
				_biz = new SoftReference<PostBiz>(biz);
			}
			return biz;
		}
	}

	/**
	 * 班级消息
	 * @param clazzId
	 * @param beginTime
	 * @param endTime
	 */
	public ArrayList<Post> getPostList(Activity activity, String clazzId, StudentInfo student, long beginTime,
			long endTime, boolean needJsonFields) {
		// An empty class id gives null without any request, so callers must handle null as well as
		// whatever arrayPostFromData returns for a failed response.
		if (TextUtils.isEmpty(clazzId)) {
			return null;
		}
		
		ArrayList<KeyValuePair<String, String>> queries = new ArrayList<KeyValuePair<String, String>>();
		queries.add(new KeyValuePair<String, String>("clazz_id",clazzId));
		// Zero means no bound and the parameter is left out; for example beginTime 0 and endTime
		// 1500 sends only end_message_time=1500.
		if (0 != beginTime) {
			queries.add(new KeyValuePair<String, String>("begin_message_time", beginTime + ""));
		}
		if (0 != endTime) {
			queries.add(new KeyValuePair<String, String>("end_message_time", endTime + ""));
		}
		
		// Limits the response to these keys, joined into one value by StringUtil.arrayToString;
		// the same list is used in getPostInfo.
		if (needJsonFields) {
			String[] fields = new String[] { "oid", "content", "confirm_status", "attachment", "clazz_oid",
					"comments_count", "need_confirm_students_count", "confirm_students_count", "look_student_count",
					"message_key", "send_user_name", "send_user_oid", "long_created_at", "all_show",
					"look_student_ids", "send_user_type", "remind_number", "select_object_ids", "top_list" };
			queries.add(new KeyValuePair<String, String>("fields", StringUtil.arrayToString(fields)));
		}
		if (null != student) {
			queries.add(new KeyValuePair<String, String>("student_id", student.id));
		}
		
		// No path parameters here: clazz_id travels as a query parameter.
		String data = HttpRequester.getInstance().getSync(activity, "v5/clazz_messages/clazz_messages", null, queries);
		ArrayList<Post> posts = Post.arrayPostFromData(data);
		return posts;
	}

	/**
	 * Returns the raw response for the ids in postIds. Unlike getPostList there is no guard, so an
	 * empty id still sends a request. An empty studentId is left out rather than sent blank.
	 */
	public String getPostInfo(Activity activity, String postIds, String studentId, boolean needJsonFields) {

		ArrayList<KeyValuePair<String, String>> params = new ArrayList<KeyValuePair<String, String>>();
		params.add(new KeyValuePair<String, String>("message_ids", postIds));
		if (needJsonFields) {
			String[] fields = new String[] { "oid", "content", "confirm_status", "attachment", "clazz_oid",
					"comments_count", "need_confirm_students_count", "confirm_students_count", "look_student_count",
					"message_key", "send_user_name", "send_user_oid", "long_created_at", "all_show",
					"look_student_ids", "send_user_type", "remind_number", "select_object_ids", "top_list" };
			params.add(new KeyValuePair<String, String>("fields", StringUtil.arrayToString(fields)));
		}
		if (!TextUtils.isEmpty(studentId)) {
			params.add(new KeyValuePair<String, String>("student_id", studentId));
		}
		String data = HttpRequester.getInstance().getSync(activity, "v5/clazz_messages", null, params);
		return data;
	}

	/**
	 * Async form of getPost: the request and parsing run on the io scheduler, and the subscriber
	 * receives the first parsed post, or null when nothing parsed, on the main thread.
	 */
	public void getPostInfo(final Activity activity, final String postId, final String studentId,
			final boolean needJsonFields, SimpleSubscriber<Post> subscriber) {
		// The emitted empty string only triggers the map; its value is ignored.
		Observable.just("").map(new Func1<String, Post>() {

			@Override
			public Post call(String t) {
				String data = getPostInfo(activity, postId, studentId, needJsonFields);
				ArrayList<Post> list = Post.arrayPostFromData(data);
				if (list == null || list.size() == 0) {
					return null;
				} else {
					return list.get(0);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
	}

	/**
	 * Same lookup as the async getPostInfo, but on the caller's thread: it takes the first parsed
	 * post or returns null.
	 */
	public Post getPost(Activity activity, String postId, String studentId, boolean needJsonFields) {
		String data = getPostInfo(activity, postId, studentId, needJsonFields);
		ArrayList<Post> list = Post.arrayPostFromData(data);
		if (list == null || list.size() == 0) {
			return null;
		} else {
			return list.get(0);
		}
	}

	/**
	 * Returns null without a request when the content or the class id is empty; clazzId fills the
	 * {clazz_id} placeholder and the text goes in the body as message.
	 */
	public String sendClassPost(Activity activity, String clazzId, String content) {
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(clazzId)) {
			return null;
		}

		ArrayList<KeyValuePair<String, String>> params = new ArrayList<KeyValuePair<String, String>>();
		params.add(new KeyValuePair<String, String>("message", content));

		ArrayList<KeyValuePair<String, String>> pathParams = new ArrayList<KeyValuePair<String, String>>();
		pathParams.add(new KeyValuePair<String, String>("clazz_id", clazzId));

		String data = HttpRequester.getInstance().postSync(activity, "v5/clazz_messages/{clazz_id}", pathParams, params);
		return data;
	}

	/**
	 * With an empty clazzId or a null post it returns at once, and the subscriber is never called.
	 * Otherwise the subscriber receives true once the deletion step finishes without throwing; the
	 * server response is not inspected.
	 */
	public void delClassPost(final BaseActivity activity, final String clazzId, final Post post,
			SimpleSubscriber<Boolean> subscriber) {

		if (TextUtils.isEmpty(clazzId) || post == null) {
			return;
		}
		Observable.just("").map(new Func1<String, Boolean>() {

			@Override
			public Boolean call(String t) {
				if (TextUtils.isEmpty(post.oid)) {
					// a post without oid only exists locally
					UserDbProvider.getInstance(UserBiz.getInstance().getUserId(activity))
							.getLocalClassPostStorer(activity).delete(post.messageKey);
				} else {
					// Both ids are path parameters that fill the {clazz_id} and {message_id}
					// placeholders.
					ArrayList<KeyValuePair<String, String>> pathParams = new ArrayList<KeyValuePair<String, String>>();
					pathParams.add(new KeyValuePair<String, String>("message_id", post.oid));
					pathParams.add(new KeyValuePair<String, String>("clazz_id", clazzId));
					HttpRequester.getInstance().deleteSync(activity, "v5/clazz_messages/{clazz_id}/{message_id}", pathParams, null);
				}
				return true;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

	}

	public void updateLocalPostStatus(final BaseActivity activity, final String key,
			boolean isSending) {
		// Runs on the caller's thread against the local post store of the current user; the lookup
		// goes through the user id, so it applies only to that user's store.
		LocalClassPostImpl middImpl = (LocalClassPostImpl) UserDbProvider.getInstance(
				UserBiz.getInstance().getUserId(activity)).getLocalClassPostStorer(activity);
		if (middImpl == null) {
			return;
		}
		middImpl.updateStatus(key, isSending);

	}
	
	/**
	 * An empty response gives null; anything else is handed to Comment.arrayCommentFromData.
	 */
	public List<Comment> getPostComments(Activity activity, String messageId) {
		ArrayList<KeyValuePair<String, String>> queryParams = new ArrayList<KeyValuePair<String, String>>();
		queryParams.add(new KeyValuePair<String, String>("message_id", messageId));
		String data = HttpRequester.getInstance().getSync(activity, "v5/comments", null, queryParams);
		if (TextUtils.isEmpty(data)) {
			return null;
		}else{
			return Comment.arrayCommentFromData(data);
		}
	}
	
	/**
	 * Deletes a comment on the io scheduler; commitOid fills {oid}, and the subscriber receives
	 * the response or null when it is empty.
	 */
	public void delPostComment(final Activity activity, final String commitOid, SimpleSubscriber<String> subscriber){
		Observable.just("").map(new Func1<String, String>() {
			@Override
			public String call(String t) {
				ArrayList<KeyValuePair<String, String>> pathParams = new ArrayList<KeyValuePair<String, String>>();
				pathParams.add(new KeyValuePair<String, String>("oid", commitOid));
				String data = HttpRequester.getInstance().deleteSync(activity, "v5/comments/{oid}", pathParams, null);
				if(TextUtils.isEmpty(data)){
					return null;
				}else{
					return data;
				}
			}
		 }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
	 
	}
	
	public String sendPostComment(Activity activity, final String postId, String content, Comment replyCommnet, String studentId) {
		User user = UserBiz.getInstance().getLoginUser(activity);
		ArrayList<KeyValuePair<String, String>> bodyParams = new ArrayList<KeyValuePair<String, String>>();
		bodyParams.add(new KeyValuePair<String, String>("message_id", postId));
		bodyParams.add(new KeyValuePair<String, String>("content", content));
		bodyParams.add(new KeyValuePair<String, String>("user_type", user.userType+""));
		// student_id is always sent, as an empty string when no student is given.
		if(TextUtils.isEmpty(studentId)){
			studentId = "";
		}
		bodyParams.add(new KeyValuePair<String, String>("student_id", studentId));
		// The reply target fields come from the author of the comment being answered and are sent
		// only when replying.
		if(replyCommnet != null){
			bodyParams.add(new KeyValuePair<String, String>("to_user_id", replyCommnet.fromUserId));
			bodyParams.add(new KeyValuePair<String, String>("to_student_id", replyCommnet.fromStudentId));
			bodyParams.add(new KeyValuePair<String, String>("to_user_name", replyCommnet.fromUserName));
		}
		String data = HttpRequester.getInstance().postSync(activity, "v5/comments", null, bodyParams);
		return data;
	}

	/**
	 * Returns null for null or empty input; otherwise each comment is wrapped with view type 4,
	 * and the list is sorted with the newest createdAt first.
	 */
	public static ArrayList<BaseRecyclerView.SimpleTypeListItem<Comment, String>> parseCommentsToListItems(List<Comment> data) {
		if (data == null || data.size() == 0) {
			return null;
		}
		ArrayList<BaseRecyclerView.SimpleTypeListItem<Comment, String>> availableList = new ArrayList<BaseRecyclerView.SimpleTypeListItem<Comment, String>>();
		BaseRecyclerView.SimpleTypeListItem<Comment, String> item;
		for (Comment comment : data) {
			item = new BaseRecyclerView.SimpleTypeListItem<Comment,  String>();
			item.data = comment;
			item.type = 4;
			availableList.add(item);
		}
		if (availableList.size() != 0) {
			// newest comments first
			Collections.sort(availableList, new StringComparator<BaseRecyclerView.SimpleTypeListItem<Comment,  String>>() {

				@Override
				public int compare(BaseRecyclerView.SimpleTypeListItem<Comment,  String> lhs,
						BaseRecyclerView.SimpleTypeListItem<Comment,  String> rhs) {
					// The comparator returns 1 when lhs is older, so older comments sort later;
					// for example createdAt 100, 300, 200 becomes 300, 200, 100. Collections.sort
					// is stable, so equal times keep their input order.
					if (lhs.data.createdAt < rhs.data.createdAt) {
						return 1;
					} else if (lhs.data.createdAt > rhs.data.createdAt) {
						return -1;
					} else {
						return 0;
					}
				}
			});
		}
		return availableList;
	}
	
	/**
	 * Invalid input gives an empty string here rather than null. The target class ids are joined
	 * with commas into object_clazz_ids.
	 */
	public String transpondClassPost(Activity activity, String oldClazzId, List<String> newClazzIds, String postMessageId) {
		if(TextUtils.isEmpty(oldClazzId) || TextUtils.isEmpty(postMessageId) || newClazzIds == null || newClazzIds.size() == 0){
			return "";
		}
		ArrayList<KeyValuePair<String, String>> bodyParams = new ArrayList<KeyValuePair<String, String>>();
		bodyParams.add(new KeyValuePair<String, String>("message_id", postMessageId));
		bodyParams.add(new KeyValuePair<String, String>("object_clazz_ids", StringUtil.listToString(",", newClazzIds)));
		
		ArrayList<KeyValuePair<String, String>> queryParams = new ArrayList<KeyValuePair<String, String>>();
		queryParams.add(new KeyValuePair<String, String>("clazz_id", oldClazzId));
		// The third argument is the path-parameter slot, as in sendClassPost, so oldClazzId fills
		// {clazz_id} despite the list's name.
		String data = HttpRequester.getInstance().postSync(activity, "v5/clazz_messages/{clazz_id}/redirect", queryParams, bodyParams);
		return data;
	}
	
	/**
	 * Returns an empty string when either id is empty; both ids fill path placeholders and no
	 * query is sent.
	 */
	public String getClassPostLookData(Activity activity, String classId, String postMessageId) {
		if(TextUtils.isEmpty(classId) || TextUtils.isEmpty(postMessageId)){
			return "";
		}
		
		ArrayList<KeyValuePair<String, String>> queryParams = new ArrayList<KeyValuePair<String, String>>();
		queryParams.add(new KeyValuePair<String, String>("clazz_id", classId));
		queryParams.add(new KeyValuePair<String, String>("message_id", postMessageId));

		String data = HttpRequester.getInstance().getSync(activity, "v5/clazz_messages/{clazz_id}/{message_id}/look_data", queryParams, null);
		return data;
	}

	/**
	 * Same shape as getClassPostLookData, but against the confirm_data endpoint.
	 */
	public String getClassPostFeedbackData(Activity activity, String classId, String postMessageId) {
		if(TextUtils.isEmpty(classId) || TextUtils.isEmpty(postMessageId)){
			return "";
		}
		
		ArrayList<KeyValuePair<String, String>> queryParams = new ArrayList<KeyValuePair<String, String>>();
		queryParams.add(new KeyValuePair<String, String>("clazz_id", classId));
		queryParams.add(new KeyValuePair<String, String>("message_id", postMessageId));

		String data = HttpRequester.getInstance().getSync(activity, "v5/clazz_messages/{clazz_id}/{message_id}/confirm_data", queryParams, null);
		return data;
	}

	/**
	 * GET on the remind endpoint with postType as the type query parameter; postSync on the same
	 * path in sendPostRemind performs the reminder.
	 */
	public String getPostRemindTemplate(Activity activity, final String classId, final String postMessageId, final int postType) {
		if(TextUtils.isEmpty(classId) || TextUtils.isEmpty(postMessageId)){
			return "";
		}
		
		ArrayList<KeyValuePair<String, String>> pathParams = new ArrayList<KeyValuePair<String, String>>();
		pathParams.add(new KeyValuePair<String, String>("clazz_id", classId));
		pathParams.add(new KeyValuePair<String, String>("message_id", postMessageId));
		
		ArrayList<KeyValuePair<String, String>> queryParams = new ArrayList<KeyValuePair<String, String>>();
		queryParams.add(new KeyValuePair<String, String>("type", postType+""));
		
		String data = HttpRequester.getInstance().getSync(activity, "v5/clazz_messages/{clazz_id}/{message_id}/remind", pathParams, queryParams);
		return data;
	}
	
	/**
	 * With either id empty it returns without calling the subscriber; otherwise the subscriber
	 * receives the raw response on the main thread.
	 */
	public void sendPostRemind(final Activity activity, final String classId, final String postMessageId, final int postType, SimpleSubscriber<String> subscriber) {
		if(TextUtils.isEmpty(classId) || TextUtils.isEmpty(postMessageId)){
			return;
		}
		Observable.just("").map(new Func1<String, String>() {
			@Override
			public String call(String t) {
				ArrayList<KeyValuePair<String, String>> pathParams = new ArrayList<KeyValuePair<String, String>>();
				pathParams.add(new KeyValuePair<String, String>("clazz_id", classId));
				pathParams.add(new KeyValuePair<String, String>("message_id", postMessageId));
				ArrayList<KeyValuePair<String, String>> queryParams = new ArrayList<KeyValuePair<String, String>>();
				queryParams.add(new KeyValuePair<String, String>("type", postType+""));
				String data = HttpRequester.getInstance().postSync(activity, "v5/clazz_messages/{clazz_id}/{message_id}/remind", pathParams, queryParams);
				return data;
			}
		 }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

	}
	
	/**
	 * Fetches the full field set on the caller's thread. An empty response or one that
	 * findOptMessage flags as an error returns null and leaves the cache alone; a parsed post
	 * refreshes the cache; a successful response with no post deletes the cached entry for postId.
	 */
	public Post updatePostDataSync(final BaseActivity activity, final String postId, @Nullable final String studentId){
		String jsonStr = PostBiz.getInstance().getPostInfo(activity, postId, studentId, true);
		if (TextUtils.isEmpty(jsonStr)) {
			return null;
		}
		Post post = null;
		if (!HttpRequester.findOptMessage(jsonStr).hasError()) {
			ArrayList<Post> list = Post.arrayPostFromData(jsonStr);
			if(list != null && list.size() != 0) {
				post = list.get(0);
				// update post cache data
				PostCacheBiz.getInstance().updatePostCache(post, activity);
			}else{
				PostCacheBiz.getInstance().delCachePost(postId, activity);
			}
		}
	   return post;
	}

}
