/*
 * Reads and deletes notification messages in the login user's own database and shows their alert
 * text as snackbars. Each loader looks up the login user and takes that user's NotiMessageImpl or
 * ApplyJoinClassMessageImpl store from UserDbProvider. Most loaders build a list of opt statuses
 * and a list of message types, and pass both lists with the user type to the store's query.
 * Deletes by message list go through deleteMessageList with pkg ids. The async variants run that
 * same synchronous call on the io scheduler and report to a subscriber on the main thread.
 */
package com.midero.homeschool.message.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.midero.db.UserDbProvider;
import com.midero.db.green.user.bean.ApplyJoinClassMessage;
import com.midero.db.storer.ApplyJoinClassMessageImpl;
import com.midero.db.storer.NotiMessageImpl;
import com.midero.db.storer.bean.MiddNotiMessage;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.NotificationSnackbar;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;
import com.midero.homeschool.ypush.service.task.GeneralMessageProcessTask;
import com.midero.homeschool.ypush.service.task.TaskConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 消息业务处理
 * 
 */
public class MessageBiz {
	
	/****************************************单例**********************************/
	
	private static WeakReference<MessageBiz> _biz;
	/**
	 * Guards the check-and-create in getInstance so two threads can't each build and publish a
	 * different instance.
	 */
	private static final Object _lock = new Object();
	
	/**
	 * The instance is held only weakly, so once no caller keeps it the garbage collector may drop
	 * it and the next call builds a new one. The class keeps no instance fields, so a fresh
	 * instance behaves the same.
	 */
	public static MessageBiz getInstance() {
		synchronized (_lock) {
			MessageBiz o = _biz == null ? null : _biz.get();
			if(o == null) {
				o = new MessageBiz();
				_biz = new WeakReference<MessageBiz>(o);
			}
			return o;
		}
	}
	
	/************************************Def or Impl.**************************************/
	
	public static void showAlert(BaseActivity activity, List<MiddNotiMessage> bs) {
		// A null host or list is a silent no-op. The Activity and Fragment overloads only resolve
		// the host's toast layout and delegate to the View overload.
		if(activity == null || bs == null) {
			return;
		}
		View rootView = activity.getToastLayout();
		showAlert(rootView, bs);
	}
	
	public static void showAlert(BaseFragment fragment, List<MiddNotiMessage> bs) {
		if(fragment == null || bs == null) {
			return;
		}
		View rootView = fragment.getToastLayout();
		showAlert(rootView, bs);
	}
	
	public static void showAlert(View rootView, List<MiddNotiMessage> bs) {
		if(rootView == null || bs == null) {
			return;
		}
		for (Iterator<MiddNotiMessage> iterator = bs.iterator(); iterator.hasNext();) {
			MiddNotiMessage notiMessage = iterator.next();
			// Messages with no alert text are skipped before conversion, and an empty list shows
			// nothing.
			if(TextUtils.isEmpty(notiMessage.alert)) {
				continue;
			}
			// The stored message is rebuilt as a PushMessageBean so its alert JSON object can be
			// read. The snackbar text comes from that object's content field, not from the raw
			// alert string.
			PushMessageBean bean = GeneralMessageProcessTask.from(notiMessage);
			// Each check matters: alert may be absent, content may be missing, and Gson's
			// getAsString throws UnsupportedOperationException on a JSON null, so all three cases
			// are ruled out before reading.
			if (bean.alert != null && bean.alert.get("content") != null && !bean.alert.get("content").isJsonNull()) {
				String alert = bean.alert.get("content").getAsString();
				if(!TextUtils.isEmpty(alert)) {
					// One snackbar is shown per message with non-empty content, in list order, on
					// the same root view.
					NotificationSnackbar.show(rootView, alert);
				}
			}
		}
		
	}
	
	public List<MiddNotiMessage> loadUnreadMessage(Context context) {
		// Convenience overload for the login user; the explicit overload lets a caller query
		// another user id's database.
		User user = UserBiz.getInstance().getLoginUser(context);
		return loadUnreadMessage(context, user.userId, user.userType);
	}
	
	public List<MiddNotiMessage> loadUnreadMessage(Context context, String userId, int userType) {
		// The provider is looked up by user id, so the query runs against the store that provider
		// returns for that user.
		UserDbProvider dbProvider = UserDbProvider.getInstance(userId);
		NotiMessageImpl storer = (NotiMessageImpl)dbProvider.getNotiMessageStorer(context);
		List<Integer> opts = new ArrayList<Integer>(1);
		// Only optStatus 0 is queried, with no type filter, so messages of any type with that
		// status are returned for the given userType.
		opts.add(0);
		List<MiddNotiMessage> datas = storer.findByOptStatus(opts, userType);
		return datas;
	}
	
	public List<MiddNotiMessage> loadUnreadNewPostMessage(Context context) {
		User user = UserBiz.getInstance().getLoginUser(context);
		UserDbProvider dbProvider = UserDbProvider.getInstance(user.userId);
		NotiMessageImpl storer = (NotiMessageImpl)dbProvider.getNotiMessageStorer(context);
		List<Integer> opts = new ArrayList<Integer>(1);
		opts.add(0);
		List<Integer> types = new ArrayList<Integer>(1);
		// Same optStatus 0 query as loadUnreadMessage, narrowed to the single
		// TYPE_ADD_CLASS_MESSAGE type.
		types.add(TaskConfig.TYPE_ADD_CLASS_MESSAGE);
		List<MiddNotiMessage> datas = storer.findByOptStatusAndTypes(opts, types, user.userType);
		return datas;
	}
	
	/**
	 * 加载 评论相关通知
	 * 
	 * @param context
	 * @param status -1 表示全部（1 和 0）
	 */
	public List<MiddNotiMessage> loadCommentMessage(Context context, int status) {
		User user = UserBiz.getInstance().getLoginUser(context);
		UserDbProvider dbProvider = UserDbProvider.getInstance(user.userId);
		NotiMessageImpl storer = (NotiMessageImpl)dbProvider.getNotiMessageStorer(context);
		
		List<Integer> opts = new ArrayList<Integer>(2);
		// Status -1 expands to both values: -1 gives opts [1, 0], and 0 gives [0]. Any other value
		// is passed through unchecked. The same expansion is repeated in each status-taking loader
		// below.
		if(status == -1) {
			opts.add(1);
			opts.add(0);
		} else {
			opts.add(status);
		}
		List<Integer> types = new ArrayList<Integer>(3);
		types.add(TaskConfig.TYPE_MSG_COMMENT_ABOUT_ME);//被评论时
		types.add(TaskConfig.TYPE_FEEDBACK_COMMENT_ABOUT_ME);//被教师、家长评价时
		types.add(TaskConfig.TYPE_EAGLE_OWL_MESSAGE_COMMENT);//被评论时
		
		List<MiddNotiMessage> datas = storer.findByOptStatusAndTypes(opts, types, user.userType);
		return datas;
	}
	
	/**
	 * 加载 系统通知
	 * 
	 * 1.入班申请通过通知
	 * 2.入班申请拒绝通知
	 * 3.转班通知
	 * ......
	 * 
	 * @param context
	 * @param status
	 */
	public List<MiddNotiMessage> loadSysNotiMessage(Context context, int status) {
		User user = UserBiz.getInstance().getLoginUser(context);
		UserDbProvider dbProvider = UserDbProvider.getInstance(user.userId);
		NotiMessageImpl storer = (NotiMessageImpl)dbProvider.getNotiMessageStorer(context);
		
		List<Integer> opts = new ArrayList<Integer>(2);
		if(status == -1) {
			opts.add(1);
			opts.add(0);
		} else {
			opts.add(status);
		}
		// Sixteen system notice types are grouped here. A system notice type left out of this list
		// won't be returned by this query.
		List<Integer> types = new ArrayList<Integer>();
		types.add(TaskConfig.TYPE_ACCEPT_JOIN_CLASS);//接受入班
		types.add(TaskConfig.TYPE_REFUSE_JOIN_CLASS);//拒绝入班
		types.add(TaskConfig.TYPE_CLASS_TRANSFER);//转班
		types.add(TaskConfig.TYPE_USER_LEAVE_CLASS);//退班时提醒
		types.add(TaskConfig.TYPE_JOIN_CLASS_REJECTED_BY_PARENT);//-- 入班申请拒绝了
		types.add(TaskConfig.TYPE_STUDENT_BE_MODIFIED);
		types.add(TaskConfig.TYPE_PARENT_ASSOCIATION_REJECTED);
		types.add(TaskConfig.TYPE_PARENT_ASSOCIATION_ACCEPTED);
		types.add(TaskConfig.TYPE_END_PARENT_ASSOCIATION);
		types.add(TaskConfig.TYPE_TEACHER_BIND_STUDENT);
		types.add(TaskConfig.TYPE_PRIVILEGE_EXPIRED);//特权过期
		types.add(TaskConfig.TYPE_PRIVILEGE_ABOUT_TO_EXPIRE);//特权即将过期
		types.add(TaskConfig.TYPE_PRIVILEGE_ENABLED);//特权重新生效
		types.add(TaskConfig.TYPE_REMOVE_ASSOCIATED_PARENT);//家长身份被移除
		types.add(TaskConfig.TYPE_COMMON_SYSTEM_NOTICE);
		types.add(TaskConfig.TYPE_CLASS_RENAMED_TOUSERS);
		
		List<MiddNotiMessage> datas = storer.findByOptStatusAndTypes(opts, types, user.userType);
		return datas;
	}
	
	/**
	 * 加载 被置顶、被点赞和被表扬通知
	 * @param context
	 * @param status
	 */
	public List<MiddNotiMessage> loadPraiseLikeMessage(Context context, int status) {
		User user = UserBiz.getInstance().getLoginUser(context);
		UserDbProvider dbProvider = UserDbProvider.getInstance(user.userId);
		NotiMessageImpl storer = (NotiMessageImpl)dbProvider.getNotiMessageStorer(context);
		List<Integer> opts = new ArrayList<Integer>(2);
		if(status == -1) {
			opts.add(1);
			opts.add(0);
		} else {
			opts.add(status);
		}
		List<Integer> types = new ArrayList<Integer>();
		 
		types.add(TaskConfig.TYPE_CLASS_MESSAGE_FEEDBACK_TOPPED);//被置顶
		types.add(TaskConfig.TYPE_CLASS_MESSAGE_FEEDBACK_LIKED);//被点赞
		types.add(TaskConfig.TYPE_CLASS_MESSAGE_FEEDBACK_COMMENDED);//被表扬
		
		List<MiddNotiMessage> datas = storer.findByOptStatusAndTypes(opts, types, user.userType);
		return datas;
	}
	
	/**
	 * 加载申请加入班级的信息
	 * @param context
	 * @param status
	 */
	@Deprecated
	public List<MiddNotiMessage> loadApplyJoinClassMessage(Context context, int status) {
		User user = UserBiz.getInstance().getLoginUser(context);
		UserDbProvider dbProvider = UserDbProvider.getInstance(user.userId);
		NotiMessageImpl storer = (NotiMessageImpl)dbProvider.getNotiMessageStorer(context);
		
		List<Integer> opts = new ArrayList<Integer>(2);
		if(status == -1) {
			opts.add(1);
			opts.add(0);
		} else {
			opts.add(status);
		}
		List<Integer> types = new ArrayList<Integer>(1);
		types.add(TaskConfig.TYPE_APPLY_JOIN_CLASS);//申请加入班级
		List<MiddNotiMessage> datas = storer.findByOptStatusAndTypes(opts, types, user.userType);
		return datas;
	}
	
	/**
	 * 加载申请加入班级的信息
	 * @param context
	 */
	public List<ApplyJoinClassMessage> loadApplyJoinClassMessage(Context context) {
		User user = UserBiz.getInstance().getLoginUser(context);
		UserDbProvider dbProvider = UserDbProvider.getInstance(user.userId);
		ApplyJoinClassMessageImpl storer = (ApplyJoinClassMessageImpl)dbProvider.getApplyJoinClassMessageStorer(context);
		// Returns the rows from findList with no status or type filter.
		List<ApplyJoinClassMessage> datas = storer.findList();
		return datas;
	}
	
	public boolean delApplyJoinClassMessage(Context context, long id) {
		User user = UserBiz.getInstance().getLoginUser(context);
		UserDbProvider dbProvider = UserDbProvider.getInstance(user.userId);
		ApplyJoinClassMessageImpl storer = (ApplyJoinClassMessageImpl)dbProvider.getApplyJoinClassMessageStorer(context);
		// Returns the store's result for deleting the row with this id.
		return storer.delete(id);
	}
	
	/**
	 * 加载关联家长的信息
	 * @param context
	 * @param status
	 */
	public List<MiddNotiMessage> loadAssociatedParentMessage(Context context, int status) {
		User user = UserBiz.getInstance().getLoginUser(context);
		UserDbProvider dbProvider = UserDbProvider.getInstance(user.userId);
		NotiMessageImpl storer = (NotiMessageImpl)dbProvider.getNotiMessageStorer(context);
		
		List<Integer> opts = new ArrayList<Integer>(2);
		if(status == -1) {
			opts.add(1);
			opts.add(0);
		} else {
			opts.add(status);
		}
		List<Integer> types = new ArrayList<Integer>(1);
		types.add(TaskConfig.TYPE_ADD_ASSOCIATED_PARENT);//请求关联家长
		List<MiddNotiMessage> datas = storer.findByOptStatusAndTypes(opts, types, user.userType);
		return datas;
	}
	
	public List<MiddNotiMessage> loadActivityNotiMessage(Context context, int status) {
		User user = UserBiz.getInstance().getLoginUser(context);
		UserDbProvider dbProvider = UserDbProvider.getInstance(user.userId);
		NotiMessageImpl storer = (NotiMessageImpl)dbProvider.getNotiMessageStorer(context);
		List<Integer> opts = new ArrayList<Integer>(2);
		if (status == -1) {
			opts.add(1);
			opts.add(0);
		} else {
			opts.add(status);
		}
		List<Integer> types = new ArrayList<Integer>(1);
		types.add(TaskConfig.TYPE_ACTIVITY_PROMPT_TO_USERS);// 活动提醒通知
		List<MiddNotiMessage> datas = storer.findByOptStatusAndTypes(opts, types, user.userType);
		return datas;
	}
	
	/**
	 * 更新消息
	 * @param activity
	 * @param message
	 */
	public boolean updateMessage(BaseActivity activity, MiddNotiMessage message) {
		User user = UserBiz.getInstance().getLoginUser(activity);
		UserDbProvider dbProvider = UserDbProvider.getInstance(user.userId);
		NotiMessageImpl storer = (NotiMessageImpl)dbProvider.getNotiMessageStorer(activity);
		// Writes the caller's edited object back through the store and returns the store's result.
		return storer.update(message);
	}
	
	/**
	 * 删除消息
	 * @param activity
	 * @param pkgId
	 */
	public void deleteMessage(BaseActivity activity, long pkgId) {
		// Ids of zero or below are ignored without touching the database.
		if(pkgId > 0) {
			User user = UserBiz.getInstance().getLoginUser(activity);
			UserDbProvider dbProvider = UserDbProvider.getInstance(user.userId);
			NotiMessageImpl storer = (NotiMessageImpl)dbProvider.getNotiMessageStorer(activity);
			storer.delete(pkgId);
		}
	}
	
	/**
	 * 删除消息
	 * @param activity
	 * @param pkgIdList
	 */
	public void deleteMessageList(BaseActivity activity, List<Long> pkgIdList) {
		// A null or empty list returns before the login user or store is looked up.
		if(pkgIdList != null && pkgIdList.size() > 0) {
			User user = UserBiz.getInstance().getLoginUser(activity);
			UserDbProvider dbProvider = UserDbProvider.getInstance(user.userId);
			NotiMessageImpl storer = (NotiMessageImpl)dbProvider.getNotiMessageStorer(activity);
			storer.deleteFromPkgIdList(pkgIdList);
		}
	}
	
	
	/**
	 * 异步删除消息
	 * @param activity
	 * @param pkgIdList
	 * @param callback
	 */
	public void deleteMessageList(final BaseActivity activity, final List<Long> pkgIdList, SimpleSubscriber<Boolean> callback) {
		// For a null or empty list the method returns before subscribing, so the callback gets
		// neither onNext nor onCompleted.
		int size = pkgIdList == null ? 0 : pkgIdList.size();
		if(size == 0) {
			return;
		}
		// subscribeOn moves the map body onto Schedulers.io(). observeOn then delivers true, or an
		// exception thrown by the delete as onError, to the callback on the Android main thread.
		Observable.just(null).map(new Func1<Object, Boolean>() {

			@Override
			public Boolean call(Object t) {
				// Resolves to the two-argument synchronous overload, not back to this method.
				deleteMessageList(activity, pkgIdList);
				return true;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
	}
	
	/**
	 * 异步删除消息
	 * @param activity
	 * @param requestList
	 * @param callback
	 */
	public void deleteNotiMessageList(final BaseActivity activity, final List<MiddNotiMessage> requestList, SimpleSubscriber<Boolean> callback) {
		int size = requestList == null ? 0 : requestList.size();
		if(size == 0) {
			return;
		}

		Observable.just(null).map(new Func1<Object, Boolean>() {

			@Override
			public Boolean call(Object t) {
				// Calls the two-argument overload, which maps messages to pkg ids and deletes
				// them; threading is the same as in the id-list variant.
				deleteNotiMessageList(activity, requestList);
				return true;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
		
	}
	
	/**
	 * 删除消息
	 * @param activity
	 * @param requestList
	 */
	public void deleteNotiMessageList(BaseActivity activity, List<MiddNotiMessage> requestList) {
		int size = requestList == null ? 0 : requestList.size();
		if(size == 0) {
			return;
		}
		List<Long> pkgIdList = new ArrayList<Long>();
		// Each message contributes its pkgId in list order, duplicates are passed through as-is,
		// and the ids go to the synchronous id-list delete.
		for(int i = 0 ; i < size ; i ++) {
			MiddNotiMessage o = requestList.get(i);
			pkgIdList.add(o.pkgId);
		}
		deleteMessageList(activity, pkgIdList);
	}
	
	
}
