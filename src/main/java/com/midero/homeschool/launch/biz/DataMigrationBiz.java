/*
 * Runs one-time local data migrations when the app's version code is higher than the one last
 * stored in preferences. migration reads the stored version on an io thread. It calls
 * handleJoinClassMessageData only when a user is logged in, then records the current version so
 * the same step does not run again. Completion is delivered to the caller's subscriber on the main
 * thread.
 */
package com.midero.homeschool.launch.biz;

import com.midero.db.UserDbProvider;
import com.midero.db.green.user.bean.ApplyJoinClassMessage;
import com.midero.db.storer.bean.MiddNotiMessage;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.message.biz.MessageBiz;
import com.midero.homeschool.system.SystemVal;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.ypush.service.task.GeneralMessageProcessTask;
import com.midero.homeschool.ypush.service.task.JoinClassMessageProcessTask;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DataMigrationBiz {
	/**
	 * The instance is held weakly, so getInstance builds a new one once the old one has been
	 * collected; the class keeps no fields of its own, so a new instance behaves the same.
	 */
	private static WeakReference<DataMigrationBiz> _biz;
	private static final Object _lock=new Object();
	public static DataMigrationBiz getInstance() {
		synchronized (_lock) {
			DataMigrationBiz biz=_biz==null?null:_biz.get();
			if(biz==null){
				biz=new DataMigrationBiz();
				_biz=new WeakReference<DataMigrationBiz>(biz);
			}
			return biz;
		}
	}
	
	public void migration(final BaseActivity activity,SimpleSubscriber<Void> simpleSubscriber){
		Observable.just(null).map(new Func1<Object, Void>() {

			@Override
			public Void call(Object obj) {
				// Defaults to 0 when no migration has ever been recorded, so the first run after
				// install compares the current version against 0.
				int preVerCode=PreferenceUtil.getInteger(activity,"GLOBAL_SETTING", "data_migration_version", 0);
				if(SystemVal.versionCode>preVerCode){
					User loginUser=UserBiz.getInstance().getLoginUser(activity);
					if(loginUser!=null){
						handleJoinClassMessageData(activity, loginUser, preVerCode);
					}
				}
				// Stored whether or not a user was logged in, so a later login does not run the
				// migration again for this version.
				PreferenceUtil.putInteger(activity,"GLOBAL_SETTING", "data_migration_version", SystemVal.versionCode);
				return null;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(simpleSubscriber);
	}
	
	private void handleJoinClassMessageData(BaseActivity activity,User user,int preVerCode){
		// Runs only when crossing 520: stored 510 with current 520 migrates, while stored 520, or
		// current 519, skips.
		if(SystemVal.versionCode>=520 && preVerCode<520){
			//加入班级消息的数据迁移
			List<MiddNotiMessage> msgList=MessageBiz.getInstance().loadApplyJoinClassMessage(activity,0);
			if(msgList!=null && msgList.size()>0){
				for (MiddNotiMessage messageData : msgList) {
					// Each general notification is converted into an ApplyJoinClassMessage and
					// inserted into the store that belongs to this user's userId.
					ApplyJoinClassMessage applyJoinClassMessage=JoinClassMessageProcessTask.toApplyJoinClassMessage(GeneralMessageProcessTask.from(messageData));
					UserDbProvider.getInstance(user.userId).getApplyJoinClassMessageStorer(activity).insert(applyJoinClassMessage);
				}
			}
			// The copied messages are removed from the general notification store, so each one
			// ends up only in the per-user store.
			MessageBiz.getInstance().deleteNotiMessageList(activity, msgList);
		}
	}
}
