package com.midero.homeschool.resourcebox.biz;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.UserDbProvider;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.LocalPostBean;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.eventbus.post.NewLocalClassPostMessage;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.resourcebox.activity.HwOnlineDirListAct;
import com.midero.homeschool.resourcebox.activity.HwOnlineQuestionListNoDirAct;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.bean.OnlineBookDirBean;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.CustomDialog2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OnlineHwTransfer {
	/**
	 * Cap on selected topic ids; addSelTopicId checks it with equality, which holds because ids
	 * are only ever added one at a time.
	 */
	public static final int MAX_SEL_SIZE = 50;

	private static volatile OnlineHwTransfer _instance;

	/**
	 * Failure result of addSelTopicId, which returns null on success; strId is a string resource
	 * that getErrorStr resolves for display.
	 */
	public static final class OptError {
		public static final int OVER_SEL_MAX_SIZE = 0;
		public static final int NO_DATA = 1;

		public int type;
		public int strId;

		public OptError(int type, int strId) {
			this.type = type;
			this.strId = strId;
		}

		public String getErrorStr(Context context) {
			return context.getResources().getString(strId);
		}
	}

	private volatile OnlineBookBean selBookBean;
	private volatile OnlineBookDirBean selBookDirBean;
	private volatile String curSelPage;
	/**
	 * Created lazily on the first add, so null means nothing is selected yet; duplicate ids are
	 * not rejected.
	 */
	private volatile List<String> selTopicIdList;
	private volatile ClassInfo classInfo;

	private OnlineHwTransfer() {

	}

	/**
	 * Double-checked locking; the volatile field makes the instance built inside the lock visible
	 * to threads that skip the lock.
	 */
	public static OnlineHwTransfer getInstance() {
		if (_instance == null) {
			synchronized (OnlineHwTransfer.class) {
				if (_instance == null) {
					_instance = new OnlineHwTransfer();
				}
			}
		}
		return _instance;
	}

	/**
	 * The next getInstance builds a fresh instance with every field null.
	 */
	public static void clear() {
		synchronized (OnlineHwTransfer.class) {
			_instance = null;
		}
	}

	public static final void openOnlineBook(BaseActivity activity, ClassInfo classInfo, OnlineBookBean onlineBook) {
		if (classInfo == null || onlineBook == null) {
			return;
		}
		// Reset first so the directory, page and topic selection from a previously opened book do
		// not carry over.
		OnlineHwTransfer.clear();
		OnlineHwTransfer.getInstance().setSelBookBean(onlineBook);
		OnlineHwTransfer.getInstance().setClassInfo(classInfo);
		if (onlineBook.hasCatalog) {
			HwOnlineDirListAct.launch(activity);
		} else {
			HwOnlineQuestionListNoDirAct.launch(activity);
		}
		// Usage history is saved after the screen is launched, with a subscriber tied to this
		// activity.
		HwOnlineBookBiz.getInstance().saveUseHistoryList(activity, onlineBook, new SimpleSubscriber<>(activity));
	}

	public synchronized OnlineBookBean getSelBookBean() {
		return selBookBean;
	}

	public synchronized void setSelBookBean(OnlineBookBean selBookBean) {
		this.selBookBean = selBookBean;
	}

	public synchronized OnlineBookDirBean getSelBookDirBean() {
		return selBookDirBean;
	}

	public synchronized void setSelBookDirBean(OnlineBookDirBean selBookDirBean) {
		this.selBookDirBean = selBookDirBean;
	}

	public synchronized OptError addSelTopicId(String selTopicId) {
		if (TextUtils.isEmpty(selTopicId)) {
			return new OptError(OptError.NO_DATA, R.string.no_data_str);
		}
		// Duplicates count toward the cap: with 50 ids already stored, a 51st call returns
		// OVER_SEL_MAX_SIZE and adds nothing.
		if (sizeSelTopicIdList() == MAX_SEL_SIZE) {
			return new OptError(OptError.OVER_SEL_MAX_SIZE, R.string.sel_topic_max_hint_str);
		}
		if (selTopicIdList == null) {
			selTopicIdList = new ArrayList<>();
		}
		selTopicIdList.add(selTopicId);
		return null;
	}

	/**
	 * Returns the live list, not a copy, without taking the lock, and returns null if nothing has
	 * been added yet.
	 */
	public List<String> getSelTopicIdList() {
		return selTopicIdList;
	}

	public int sizeSelTopicIdList() {
		return selTopicIdList == null ? 0 : selTopicIdList.size();
	}

	public synchronized void removeSelTopicId(String topicId) {
		if (TextUtils.isEmpty(topicId)) {
			return;
		}
		if (selTopicIdList == null) {
			return;
		}
		// List.remove(Object) removes only the first equal entry, so a duplicated id needs one
		// call per copy.
		selTopicIdList.remove(topicId);
	}

	public synchronized ClassInfo getClassInfo() {
		return classInfo;
	}

	public synchronized void setClassInfo(ClassInfo classInfo) {
		this.classInfo = classInfo;
	}

	public synchronized String getNextPage() {
		if (selBookDirBean == null || selBookDirBean.pages == null) {
			return null;
		}
		// indexOf gives -1 when curSelPage is null or not in pages, so the increment makes index 0
		// and the first page is returned. With pages ["3","4","5"] and current "5", index goes 2
		// to 3, fails the size check, and null is returned with the current page unchanged.
		int index = selBookDirBean.pages.indexOf(curSelPage);
		index++;
		if (index < selBookDirBean.pages.size()) {
			curSelPage = selBookDirBean.pages.get(index);
			return curSelPage;
		} else {
			return null;
		}
	}

	public synchronized String getPreviousPage() {
		if (selBookDirBean == null || selBookDirBean.pages == null) {
			return null;
		}
		// With pages ["3","4","5"] and current "3", index goes 0 to -1 and null is returned; an
		// unknown current page gives -2 and also null.
		int index = selBookDirBean.pages.indexOf(curSelPage);
		index--;
		if (index >= 0) {
			curSelPage = selBookDirBean.pages.get(index);
			return curSelPage;
		} else {
			return null;
		}
	}

	public synchronized void setCurPage(String curSelPage) {
		this.curSelPage = curSelPage;
	}

	public synchronized String getCurPage() {
		return curSelPage;
	}

	public synchronized int getIntCurPage() {
		// Page names are parsed as decimal integers, so a non-numeric page throws
		// NumberFormatException, while null or empty gives 0.
		return TextUtils.isEmpty(curSelPage) ? 0 : Integer.parseInt(curSelPage);
	}

	/**
	 * The positive button leaves the screen through goBack and the negative one only dismisses the
	 * dialog; neither clears the selection state.
	 */
	public synchronized void showGiveUpDialog(final BaseActivity activity) {
		CustomDialog2.Builder builder = new CustomDialog2.Builder(activity);
		builder.setTitle(activity.getString(R.string.give_up_sel_topic_str));
		builder.setMessage(activity.getString(R.string.give_up_sel_topic_msg_str));
		builder.setNegativeButton(activity.getString(R.string.keep_str), null);
		builder.setPositiveButton(activity.getString(R.string.give_up_str), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActivityUtil.goBack(activity);
			}
		});
		CustomDialog2 dialog = builder.create();
		builder.getBtnPositive().setBackgroundResource(R.drawable.btn_selector_light_orange);
		// The user must choose a button, because tapping outside the dialog does not dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public synchronized String getNextTopic(String curTopicId) {
		if (selBookDirBean == null || selBookDirBean.allTopicIdList == null) {
			return null;
		}
		// Uses the same index stepping as getNextPage but stores nothing; an unknown or null topic
		// id yields the first topic.
		int index = selBookDirBean.allTopicIdList.indexOf(curTopicId);
		index++;
		if (index < selBookDirBean.allTopicIdList.size()) {
			return selBookDirBean.allTopicIdList.get(index);
		} else {
			return null;
		}
	}

	public synchronized String getPreviousTopic(String curTopicId) {
		if (selBookDirBean == null || selBookDirBean.allTopicIdList == null) {
			return null;
		}
		// A first or unknown topic gives an index below zero, so null is returned.
		int index = selBookDirBean.allTopicIdList.indexOf(curTopicId);
		index--;
		if (index >= 0) {
			return selBookDirBean.allTopicIdList.get(index);
		} else {
			return null;
		}
	}

	/**
	 * Builds the post, inserts it on the io scheduler and handles the result on the main thread;
	 * both map steps run off the main thread.
	 */
	public synchronized void publishPost(BaseActivity activity, String content) {
		Observable.just(content)
				.map(new Func1<String, LocalPostBean>() {
					@Override
					public LocalPostBean call(String content) {
						LocalPostBean bean = new LocalPostBean();
						bean.content = content;
						bean.confirmStatus = 4;
						bean.messageKey = UUID.randomUUID().toString();
						bean.selectStudentIds = "";
						bean.attachment = new ArrayList<>();
						PostAttachment attachment = new PostAttachment("online_homework");
						// The book, the class and the topic list are read on the io thread when
						// the step runs, without the lock, so a clear in between makes these reads
						// throw a NullPointerException, which goes to onError.
						attachment.data.bookId = selBookBean.id;
						attachment.data.bookName = selBookBean.basicInfo.title;
						attachment.data.bookPortrait = selBookBean.basicInfo.cover;
						// Selected topic ids travel as one comma-joined string in the attachment.
						attachment.data.topicIds = StringUtil.listToString(",", selTopicIdList);
						bean.attachment.add(attachment);
						bean.belongClassId = classInfo.oid;
						return bean;
					}
				})
				.map(new Func1<LocalPostBean, String>() {
					@Override
					public String call(LocalPostBean localPostBean) {
						// The insert goes into the current user's local database, chosen by user
						// id.
						long count = UserDbProvider.getInstance(UserBiz.getInstance().getUserId(activity))
								.getLocalClassPostStorer(activity).insert(localPostBean.toLocalClassPost());
						// A non-positive insert result is raised as an error, so onError receives
						// it instead of onNext.
						if (count <= 0) {
							throw new IllegalStateException("local post insert failed");
						}
						return localPostBean.messageKey;
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<String>(activity) {
					@Override
					public void onNext(String messageKey) {
						// The message key lets listeners find the post just stored.
						EventBusHelper.post(new NewLocalClassPostMessage(messageKey));
						MainActivity.launch(activity);
						// The session ends here, so a later openOnlineBook starts from empty
						// state.
						OnlineHwTransfer.clear();
					}

					@Override
					public void onError(Throwable e) {
						// The loading dialog is closed only on failure; the success path leaves
						// this screen by launching MainActivity instead.
						super.onError(e);
						activity.closeLoadingDialog();
					}
				});
	}
}
