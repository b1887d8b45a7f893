/*
 * Wraps the app's class-message, homework and comment HTTP calls and keeps the local message
 * tables in step with their results. Each request method fills a parameter map or NetCore params,
 * posts through NetCore, and supplies a NetTask: doInBackground parses the raw reply and stores
 * the result under the response key "data", and doInUI reads that key back and hands it to an
 * IBaseRefreshViewListener as a numeric code or to EventBusManager. New messages follow one path:
 * fetch, drop ids already stored by filterNewClassMessage, store by role (1 teacher, 2 parent)
 * with a summary row, unread count and notification, report the newest time through
 * setLatestMsgTime, then fire EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE. The static comment methods
 * queue failed adds (operateType 1) and deletes (operateType 2) in MessageCommentData, and
 * dealUndoComment replays that queue.
 */
package com.midero.homeschool.clazz.message.business;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.midero.homeschool.activity.base.ABaseActivity;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.bean.ChildClassInfo;
import com.midero.homeschool.clazz.bean.ClassSummaryInfo;
import com.midero.homeschool.clazz.message.bean.BookInfo;
import com.midero.homeschool.clazz.message.bean.ClassItem;
import com.midero.homeschool.clazz.message.bean.ClassMessageState;
import com.midero.homeschool.clazz.message.bean.ClassMsg;
import com.midero.homeschool.clazz.message.bean.ClassMsgHomework;
import com.midero.homeschool.clazz.message.bean.ClassMsgNote;
import com.midero.homeschool.clazz.message.bean.ClassMsgNotify;
import com.midero.homeschool.clazz.message.bean.ClassMsgPicture;
import com.midero.homeschool.clazz.message.bean.ClassMsgTips;
import com.midero.homeschool.clazz.message.bean.ContentCommand;
import com.midero.homeschool.clazz.message.bean.Homework;
import com.midero.homeschool.clazz.message.bean.MsgCommentBean;
import com.midero.homeschool.clazz.message.bean.PublishSuccess;
import com.midero.homeschool.clazz.message.parser.ClassMessageListParser;
import com.midero.homeschool.clazz.message.parser.ClassMessageParser;
import com.midero.homeschool.clazz.message.parser.MsgCommentListParser;
import com.midero.homeschool.clazz.message.parser.MsgCommentParser;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.homework.parser.BookContentParser;
import com.midero.homeschool.homework.parser.BookInfoParser;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.msg.bean.MessageRevokePushBean;
import com.midero.homeschool.msg.bean.PushMessage;
import com.midero.homeschool.msg.bean.PushMsgClassMsgTips;
import com.midero.homeschool.msg.parser.ClassMessageTipsParser;
import com.midero.homeschool.net.cache.CachePolicy;
import com.midero.homeschool.net.core.NetConst;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.notificaton.ClassMessageNotification;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoData;
import com.midero.homeschool.provider.data.MessageCommentData;
import com.midero.homeschool.provider.data.ParentClassInfoData;
import com.midero.homeschool.provider.data.ParentClassMessageInfoData;
import com.midero.homeschool.provider.data.ParentClassMessageStateInfoData;
import com.midero.homeschool.provider.data.TeacherClassInfoData;
import com.midero.homeschool.provider.data.TeacherClassMessageInfoData;
import com.midero.homeschool.provider.data.TeacherClassMessageStateInfoData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级消息业务代理
 * 
 * @ClassName: ClassMessageBusiness
 * 
 */
public class ClassMessageBusiness {

	/**
	 * Context passed to every NetTask. publishNote, noteRead, getHwSig, getNoteReadInfo,
	 * getBookList, getBookContent, publishHomework and revokeClassMsg cast it to ABaseActivity, so
	 * for those it must be an activity of that type or the cast throws ClassCastException.
	 */
	private Context mContext;

	public ClassMessageBusiness(Context context) {
		this.mContext = context;
	}

	// 发布班级通知
	public void publishNote(final int positon, final String id, String classId, String teacherId, String content, final IBaseRefreshViewListener listener) {
		// Listener codes: 50 before the request, 52 with the PublishSuccess built in
		// doInBackground, and 51 on error with a PublishSuccess that holds only the caller's id
		// and position. These two values are never sent to the server; they are echoed back so the
		// caller can find its pending item in the list.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("classId", classId);
		params.put("teacherId", teacherId);
		params.put("content", content);
		// The request is registered with the hosting activity through the cast on the next line,
		// which requires mContext to be an ABaseActivity.
		final NetCore mCore = new NetCore("http://api.classroom.example:8080/app/message/publishNote", params);
		((ABaseActivity) mContext).addNetCore(mCore);

		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				// No server id or time is available on failure, so only the local id and list
				// position are filled in for the listener.
				PublishSuccess note = new PublishSuccess();
				note.id = id;
				note.position = positon;
				listener.onRefreshView(51, note);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				// Passes the PublishSuccess that doInBackground stored under "data".
				listener.onRefreshView(52, response.getBundle("data"));
			}

			@Override
			public void doInBackground(Response response) {
				PublishSuccess note = new PublishSuccess();
				note.id = id;
				note.position = positon;
				// If the reply is not valid JSON, the exception is only printed and the note still
				// goes out with id and position, so code 52 can arrive without messgaeId or time
				// set from the server.
				try {
					JSONObject object = new JSONObject(response.getData());
					// optString gives "" and optLong gives 0 when the key is missing, so a reply
					// without noteId or noteTime still yields a PublishSuccess with those values.
					note.messgaeId = object.optString("noteId");
					note.time = object.optLong("noteTime");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				response.addBundle("data", note);
			}

			@Override
			public void doStart() {
				listener.onRefreshView(50, null);
			}
		});
	}

	/**
	 * Fetches new messages for one class and member. No listener is involved; results reach the UI
	 * only through the EventBus event, and only when at least one message was not already stored.
	 * role is passed on to saveNewClassMessages (1 teacher, 2 parent; any other value stores
	 * nothing).
	 */
	public void getMsgList(final String classId, final String memberId, final int role, String phone) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("classId", classId);
		params.put("memberId", memberId);
		params.put("phone", phone);
		final NetCore mCore = new NetCore("http://api.classroom.example:8080/app/message/getMsgList", params);
		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {

			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				// bd is null when nothing new arrived, and then no event fires.
				Bundle bd = (Bundle) response.getBundle("data");
				if (bd != null) {
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE, bd);
				}
			}

			@Override
			public void doInBackground(Response response) {
				Bundle bd = null;
				List<ClassMsg> messages = (List) new ClassMessageListParser().parser(response.getData());
				// Must run before saving so only unseen ids are stored and counted as unread. It
				// also stamps classId and memberId on the kept messages.
				messages = filterNewClassMessage(messages, classId, memberId);
				// This guard also protects getLastestMsg, which needs a non-empty list, and keeps
				// the unread count from moving when everything was a duplicate.
				if (messages.size() > 0) {
					saveNewClassMessages(classId, memberId, messages, role);
					bd = new Bundle();
					bd.putSerializable("classMessages", (Serializable) messages);
					bd.putString("classId", classId);
					// Reports the newest stored time back to the server. This starts a second
					// request from inside this callback, with no listener.
					setLatestMsgTime(classId, memberId, getLastestMsg(messages).getMsgTime(), null);
				}
				// Stored even when null, so doInUI can tell that there is nothing to announce.
				response.addBundle("data", bd);
			}

			@Override
			public void doStart() {

			}
		});
	}

	/**
	 * Same pipeline as getMsgList, but it posts to NetConst.URL_LATESTCLASSMSGS with only classId.
	 * memberId is used locally for duplicate checks and for stamping messages. Both polling
	 * methods go through here.
	 */
	public void getLatestMsgList(final String classId, final String memberId, final int role) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("classId", classId);

		final NetCore mCore = new NetCore(NetConst.URL_LATESTCLASSMSGS, params);
		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {

			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				// As in getMsgList, a null bundle means every fetched message was already stored.
				Bundle bd = (Bundle) response.getBundle("data");
				if (bd != null) {
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE, bd);
				}
			}

			@Override
			public void doInBackground(Response response) {
				Bundle bd = null;
				List<ClassMsg> messages = (List) new ClassMessageListParser().parser(response.getData());
				// Duplicate filtering depends on the current login role, not on the role argument.
				// The role argument only picks the table used for saving.
				messages = filterNewClassMessage(messages, classId, memberId);
				if (messages.size() > 0) {
					saveNewClassMessages(classId, memberId, messages, role);
					bd = new Bundle();
					bd.putSerializable("classMessages", (Serializable) messages);
					bd.putString("classId", classId);
					setLatestMsgTime(classId, memberId, getLastestMsg(messages).getMsgTime(), null);
				}
				response.addBundle("data", bd);
			}

			@Override
			public void doStart() {

			}
		});
	}

	/**
	 * Posts classId, memberId and time (the getMsgTime value of the newest saved message when
	 * called from the fetch methods). Every callback is empty, so the reply and any failure are
	 * ignored.
	 */
	public void setLatestMsgTime(String classId, String memberId, long time, final IBaseRefreshViewListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("classId", classId);
		params.put("memberId", memberId);
		params.put("time", time);
		final NetCore mCore = new NetCore("http://api.classroom.example:8080/app/message/setLatestMsgTime", params);
		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
			}

			@Override
			public void doInBackground(Response response) {

			}

			@Override
			public void doStart() {

			}
		});
	}

	/**
	 * 
	 * @Title: getClassMsg
	 * @Description:通过推送 的消息ID获取消息
	 * @param classId
	 * @param memberId
	 * @param messageId
	 * @param role
	 */
	public void getClassMsg(final String classId, final String memberId, final String messageId, final int role) {
		// Only messageId is sent. classId, memberId and role are used locally to stamp and store
		// the single result.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("messageId", messageId);
		final NetCore mCore = new NetCore("http://api.classroom.example:8080/app/message/getClassMsg", params);
		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {

			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				Bundle bd = (Bundle) response.getBundle("data");
				if (bd != null) {
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE, bd);
				}
			}

			@Override
			public void doInBackground(Response response) {
				Bundle bd = null;
				ClassMsg classMsg = (ClassMsg) new ClassMessageParser().parser(response.getData());
				List<ClassMsg> messages = new ArrayList<ClassMsg>();
				// Wrapping the single message in a list lets it share the filter, save and notify
				// steps used for message lists.
				messages.add(classMsg);
				// If this id is already stored, for example because the same push arrived twice,
				// the list comes back empty and nothing is saved or announced.
				messages = filterNewClassMessage(messages, classId, memberId);
				if (messages.size() > 0) {
					saveNewClassMessages(classId, memberId, messages, role);
					bd = new Bundle();
					bd.putSerializable("classMessages", (Serializable) messages);
					bd.putString("classId", classId);
					setLatestMsgTime(classId, memberId, getLastestMsg(messages).getMsgTime(), null);
				}
				response.addBundle("data", bd);
			}

			@Override
			public void doStart() {

			}
		});
	}

	/**
	 * Loads a page of class history. Codes: 529 on start, 531 with the reversed list, 530 with the
	 * raw response on error. History skips duplicate filtering and does not touch unread counts or
	 * notifications.
	 */
	public void getClassHisMsg(final String classId, final String memberId, long lastDate, String phone, final IBaseRefreshViewListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("classId", classId);
		params.put("memberId", memberId);
		params.put("phone", phone);
		// A lastDate of 0 is sent as a null value instead of the number 0, so the first request
		// carries no date.
		params.put("lastDate", lastDate == 0 ? null : lastDate);
		final NetCore mCore = new NetCore("http://api.classroom.example:8080/app/message/getClassHisMsg", params);

		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				listener.onRefreshView(530, response);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				listener.onRefreshView(531, response.getBundle("data"));
			}

			@Override
			public void doInBackground(Response response) {
				List<ClassMsg> messages = (List) new ClassMessageListParser().parser(response.getData());
				// Marks every history message as read (state 1) and stamps the class and member.
				messages = filterHisClassMessage(messages, classId, memberId);
				// The target table comes from the current login role. When no one is logged in,
				// nothing is written, but the list is still returned.
				saveHisClassMessages(messages);
				// Reversed after saving, so the listener receives the server order backwards; a
				// reply [c, b, a] reaches code 531 as [a, b, c].
				Collections.reverse(messages);
				response.addBundle("data", messages);
			}

			@Override
			public void doStart() {
				listener.onRefreshView(529, null);
			}
		});
	}

	/**
	 * 
	 * @Title: getChildHisMsg
	 * @Description:获取一个孩子的历史记录
	 * @param childInfo
	 * @param lastDate
	 * @param phone
	 * @param listener
	 */
	public void getChildHisMsg(final ChildClassInfo childInfo, long lastDate, String phone, final IBaseRefreshViewListener listener) {
		// Child-wide history across all of the child's classes, keyed by childId. Codes: 535 on
		// start, 537 with the list, 536 on error.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("childId", childInfo.getChildId());
		params.put("phone", phone);
		params.put("lastDate", lastDate == 0 ? null : lastDate);
		final NetCore mCore = new NetCore("http://api.classroom.example:8080/app/message/getChildHisMsg", params);

		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				listener.onRefreshView(536, response);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				listener.onRefreshView(537, response.getBundle("data"));
			}

			@Override
			public void doInBackground(Response response) {
				List<ClassMsg> messages = (List) new ClassMessageListParser().parser(response.getData());
				// Unlike class history, messages keep their server classId and read state. Only
				// memberId is replaced, and only for classes found in childInfo.
				messages = filterChildHisClassMessage(messages, childInfo);
				saveHisClassMessages(messages);
				Collections.reverse(messages);
				response.addBundle("data", messages);
			}

			@Override
			public void doStart() {
				listener.onRefreshView(535, null);
			}
		});
	}

	/**
	 * Codes: 56 on start, 58 with the raw response, 57 on error. Nothing is parsed or stored
	 * locally.
	 */
	public void noteRead(String noteId, String classId, String parentId, final IBaseRefreshViewListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("classId", classId);
		params.put("parentId", parentId);
		params.put("noteId", noteId);
		final NetCore mCore = new NetCore("http://api.classroom.example:8080/app/message/noteRead", params);

		((ABaseActivity) mContext).addNetCore(mCore);
		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				listener.onRefreshView(57, response);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				listener.onRefreshView(58, response);
			}

			@Override
			public void doInBackground(Response response) {

			}

			@Override
			public void doStart() {
				listener.onRefreshView(56, null);
			}
		});
	}

	/**
	 * memberId is read from the local parent class table. findData's result is dereferenced
	 * directly, so the class must already be stored there. The reply is ignored.
	 */
	public void getLatestMessage(String classId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("classId", classId);
		ClassSummaryInfo info = new ClassSummaryInfo();
		info.setClassId(classId);
		ParentClassInfoData mClassInfoData = DataBaseHelper.getInstance().getDAO(ParentClassInfoData.class);
		params.put("memberId", mClassInfoData.findData(info).getMemberId());
		final NetCore mCore = new NetCore("http://api.classroom.example:8080/app/message/getLatestMessage", params);

		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
			}

			@Override
			public void doInBackground(Response response) {

			}

			@Override
			public void doStart() {

			}
		});
	}

	/**
	 * Stores new messages for a parent member and refreshes that class's summary, unread count and
	 * notification. The lock on the DataBaseHelper singleton serializes this with
	 * saveTeacherClassNewMessage and any other code locking the same instance.
	 */
	public void saveParentNewClassMessage(String classId, String memberId, List<ClassMsg> messages) {
		synchronized (DataBaseHelper.getInstance()) {

			ParentClassMessageInfoData mClassMessageInfoData = DataBaseHelper.getInstance().getDAO(ParentClassMessageInfoData.class);
			ParentClassMessageStateInfoData mClassMessageStateInfoData = DataBaseHelper.getInstance().getDAO(ParentClassMessageStateInfoData.class);
			// The whole list is stored first. The summary below describes only the newest message.
			mClassMessageInfoData.addMessageList(messages);

			ClassMessageState state = new ClassMessageState();
			state.last_msg_state = 1;
			// The newest message is chosen by the largest msgTime, not by list position.
			ClassMsg message = getLastestMsg(messages);
			state.last_msg_time = message.getMsgTime();
			state.classid = classId;
			state.memberid = memberId;
			// Type codes: 2 homework, 1 note, 3 picture, 4 notification. message.getData() must
			// hold the matching class or the cast throws. Any other type leaves last_msg_content
			// at whatever ClassMessageState starts with, and that value still goes into the
			// notification.
			if (message.getMsgType() == 2) {
				ClassMsgHomework msgHw = (ClassMsgHomework) message.getData();
				state.last_msg_content = msgHw.getPublisher() + "布置了新的练习：" + msgHw.getBookInfo();
			} else if (message.getMsgType() == 1) {
				ClassMsgNote msgNote = (ClassMsgNote) message.getData();
				state.last_msg_content = msgNote.getPublisher() + "：" + msgNote.getContent();
			} else if (message.getMsgType() == 3) {
				ClassMsgPicture msgPicture = (ClassMsgPicture) message.getData();
				state.last_msg_content = msgPicture.getPublisher() + "：<图片> " + msgPicture.getContent();
			} else if (message.getMsgType() == 4) {
				ClassMsgNotify msgNotify = (ClassMsgNotify) message.getData();
				state.last_msg_content = msgNotify.getPublisher() + "：<通知> " + msgNotify.getContent();
			}
			state.last_msg_state = 1;
			mClassMessageStateInfoData.updateLastMessage(state);
			// Adds the count of newly stored messages; three unseen messages raise the unread
			// count by 3.
			mClassMessageStateInfoData.addUnReadCount(classId, memberId, messages.size());
			// The parent path uses showChildClassMessage; the teacher path uses showClassMessage.
			ClassMessageNotification.showChildClassMessage(mContext, message, state.last_msg_content);
		}

	}

	/**
	 * Teacher counterpart of saveParentNewClassMessage. It uses the same summary rules, writes to
	 * the teacher DAOs, and shows showClassMessage.
	 */
	public void saveTeacherClassNewMessage(String classId, String memberId, List<ClassMsg> messages) {
		synchronized (DataBaseHelper.getInstance()) {

			TeacherClassMessageInfoData mClassMessageInfoData = DataBaseHelper.getInstance().getDAO(TeacherClassMessageInfoData.class);
			TeacherClassMessageStateInfoData mClassMessageStateInfoData = DataBaseHelper.getInstance().getDAO(TeacherClassMessageStateInfoData.class);
			mClassMessageInfoData.addMessageList(messages);

			ClassMessageState state = new ClassMessageState();
			state.last_msg_state = 1;
			ClassMsg message = getLastestMsg(messages);
			state.last_msg_time = message.getMsgTime();
			state.classid = classId;
			state.memberid = memberId;
			if (message.getMsgType() == 2) {
				ClassMsgHomework msgHw = (ClassMsgHomework) message.getData();
				state.last_msg_content = msgHw.getPublisher() + "布置了新的练习：" + msgHw.getBookInfo();
			} else if (message.getMsgType() == 1) {
				ClassMsgNote msgNote = (ClassMsgNote) message.getData();
				state.last_msg_content = msgNote.getPublisher() + "：" + msgNote.getContent();
			} else if (message.getMsgType() == 3) {
				ClassMsgPicture msgPicture = (ClassMsgPicture) message.getData();
				state.last_msg_content = msgPicture.getPublisher() + "：<图片> " + msgPicture.getContent();
			} else if (message.getMsgType() == 4) {
				ClassMsgNotify msgNotify = (ClassMsgNotify) message.getData();
				state.last_msg_content = msgNotify.getPublisher() + "：<通知> " + msgNotify.getContent();
			}
			state.last_msg_state = 1;
			mClassMessageStateInfoData.updateLastMessage(state);
			mClassMessageStateInfoData.addUnReadCount(classId, memberId, messages.size());
			ClassMessageNotification.showClassMessage(mContext, message, state.last_msg_content);
		}
	}

	/**
	 * Role 1 saves to the teacher tables, role 2 to the parent tables, and any other value saves
	 * nothing. messages must be non-empty because getLastestMsg is called on it.
	 */
	public void saveNewClassMessages(String classId, String memberId, List<ClassMsg> messages, int role) {
		if (role == 1) {
			saveTeacherClassNewMessage(classId, memberId, messages);
		} else if (role == 2) {
			saveParentNewClassMessage(classId, memberId, messages);
		}
	}

	/**
	 * Plain insert with no summary, unread count or notification. The role is read from
	 * LoginBusiness at call time.
	 */
	public void saveHisClassMessages(List<ClassMsg> messages) {
		if (LoginBusiness.getInstance().isLogin() && LoginBusiness.getInstance().getLoginUser().currentRoleType == 1) {
			TeacherClassMessageInfoData mClassMessageInfoData = DataBaseHelper.getInstance().getDAO(TeacherClassMessageInfoData.class);
			mClassMessageInfoData.addMessageList(messages);
		} else if (LoginBusiness.getInstance().isLogin() && LoginBusiness.getInstance().getLoginUser().currentRoleType == 2) {
			ParentClassMessageInfoData mClassMessageInfoData = DataBaseHelper.getInstance().getDAO(ParentClassMessageInfoData.class);
			mClassMessageInfoData.addMessageList(messages);
		}

	}

	/**
	 * Linear scan that keeps the first index with a strictly greater time. Times [5, 9, 9, 3] give
	 * index 1, since ties keep the earlier one. If no time is above 0, index 0 is returned. An
	 * empty list throws IndexOutOfBoundsException from get(0).
	 */
	public ClassMsg getLastestMsg(List<ClassMsg> messages) {
		long time = 0;
		int i = 0;
		int index = 0;
		for (ClassMsg msg : messages) {
			if (msg.getMsgTime() > time) {
				time = msg.getMsgTime();
				index = i;
			}
			i++;
		}
		return messages.get(index);
	}

	/**
	 * Keeps only messages whose id is not yet stored for memberId. The table checked is the
	 * teacher table when the logged-in role is 1; otherwise it is the parent table, which also
	 * covers the logged-out case. Kept messages are modified in place with classId and memberId;
	 * dropped ones are left untouched.
	 */
	public List<ClassMsg> filterNewClassMessage(List<ClassMsg> messages, String classId, String memberId) {
		List<ClassMsg> fliterMsgs = new ArrayList<ClassMsg>();
		TeacherClassMessageInfoData teacherClassMessageInfoData = DataBaseHelper.getInstance().getDAO(TeacherClassMessageInfoData.class);
		ParentClassMessageInfoData parentClassMessageInfoData = DataBaseHelper.getInstance().getDAO(ParentClassMessageInfoData.class);

		for (ClassMsg msg : messages) {
			if (LoginBusiness.getInstance().isLogin() && LoginBusiness.getInstance().getLoginUser().currentRoleType == 1) {
				if (teacherClassMessageInfoData.hasSameMessage(msg.getMessageId(), memberId) == false) {
					msg.setClassId(classId);
					msg.setMemberId(memberId);
					fliterMsgs.add(msg);
				}
			} else {
				if (parentClassMessageInfoData.hasSameMessage(msg.getMessageId(), memberId) == false) {
					msg.setClassId(classId);
					msg.setMemberId(memberId);
					fliterMsgs.add(msg);
				}
			}

		}
		return fliterMsgs;
	}

	/**
	 * Drops nothing: it sets classId, memberId and read state 1 on every message and returns the
	 * same list instance.
	 */
	public List<ClassMsg> filterHisClassMessage(List<ClassMsg> messages, String classId, String memberId) {
		for (ClassMsg msg : messages) {
			msg.setClassId(classId);
			msg.setMemberId(memberId);
			msg.setMsgReadState(1);
		}
		return messages;
	}

	/**
	 * Resolves each message's memberId from the child's own class entries, because a child has a
	 * different memberId in each class. A message whose class is not in childInfo keeps the
	 * memberId it came with.
	 */
	public List<ClassMsg> filterChildHisClassMessage(List<ClassMsg> messages, ChildClassInfo childInfo) {
		for (ClassMsg msg : messages) {
			ClassItem item = getClassItemByClassId(childInfo, msg.getClassId());
			if (item != null) {
				msg.setMemberId(item.classInfo.getMemberId());
			}
		}
		return messages;
	}

	/**
	 * 在孩子的班级列表中查找指定班级，找不到时返回 null
	 * 
	 * @param childInfo
	 * @param classId
	 * @return
	 */
	public ClassItem getClassItemByClassId(ChildClassInfo childInfo, String classId) {
		// The first entry with an equal classId wins. The result is null when there is no match or
		// the child has no classes.
		ClassItem hitItem = null;
		for (ClassItem item : childInfo.getClassMessageList()) {
			if (item.classInfo.getClassId().equals(classId)) {
				hitItem = item;
				break;
			}
		}
		return hitItem;
	}

	/**
	 * Fetches a "summary" string and reports it as code 518. The summary falls back to "" when the
	 * reply is empty or not valid JSON. Errors are not reported to the listener.
	 */
	public void getHwSig(String classId, String id, final IBaseRefreshViewListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("classId", classId);
		params.put("id", id);
		NetCore mCore = new NetCore("http://api.classroom.example:8080/app/message/getHwSig", params);
		((ABaseActivity) mContext).addNetCore(mCore);
		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {

			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				// doInBackground always stores a String, at least an empty one.
				String str = (String) response.getBundle("data");
				listener.onRefreshView(518, str);
			}

			@Override
			public void doInBackground(Response response) {
				String summary = "";
				if (!TextUtils.isEmpty(response.getData())) {
					try {
						JSONObject dataJo = new JSONObject(response.getData());
						summary = dataJo.optString("summary");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				response.addBundle("data", summary);
			}

			@Override
			public void doStart() {

			}
		});
	}

	/**
	 * 获取通知读取情况列表
	 * 
	 * @param classId
	 * @param id
	 * @param listener
	 */
	public void getNoteReadInfo(String classId, String id, final IBaseRefreshViewListener listener) {
		// Same shape as getHwSig but reports code 519. Because doInBackground always stores at
		// least "", the null check only matters if "data" was never set.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("classId", classId);
		params.put("id", id);
		NetCore mCore = new NetCore("http://api.classroom.example:8080/app/message/getNoteReadInfo", params);
		((ABaseActivity) mContext).addNetCore(mCore);
		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {

			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				String str = (String) response.getBundle("data");
				if (str != null) {
					listener.onRefreshView(519, str);
				}
			}

			@Override
			public void doInBackground(Response response) {
				String summary = "";
				if (!TextUtils.isEmpty(response.getData())) {
					try {
						JSONObject dataJo = new JSONObject(response.getData());
						summary = dataJo.optString("summary");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				response.addBundle("data", summary);
			}

			@Override
			public void doStart() {

			}
		});
	}

	/**
	 * Paged book list. Codes: 520 on start, 522 with the parsed BookInfo list, 521 with the raw
	 * response on error.
	 */
	public void getBookList(int pageSize, int currentPage, final IBaseRefreshViewListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageSize", pageSize);
		params.put("currentPage", currentPage);

		final NetCore mCore = new NetCore("http://api.classroom.example:8080/app/homework/bookList", params);
		((ABaseActivity) mContext).addNetCore(mCore);
		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				listener.onRefreshView(521, response);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				listener.onRefreshView(522, response.getBundle("data"));

			}

			@Override
			public void doInBackground(Response response) {
				List<BookInfo> datas = (List) new BookInfoParser().parser(response.getData());
				response.addBundle("data", datas);
			}

			@Override
			public void doStart() {
				listener.onRefreshView(520, null);
			}
		});

	}

	/**
	 * Codes: 523 on start, 525 with the parsed ContentCommand list, 524 with the raw response on
	 * error.
	 */
	public void getBookContent(String bookId, final IBaseRefreshViewListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bookId", bookId);

		final NetCore mCore = new NetCore("http://api.classroom.example:8080/app/homework/getBookContent", params);
		((ABaseActivity) mContext).addNetCore(mCore);
		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				listener.onRefreshView(524, response);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				listener.onRefreshView(525, response.getBundle("data"));

			}

			@Override
			public void doInBackground(Response response) {
				List<ContentCommand> contents = (List) new BookContentParser().parser(response.getData());
				response.addBundle("data", contents);
			}

			@Override
			public void doStart() {
				listener.onRefreshView(523, null);
			}
		});

	}

	/**
	 * Sends the homework's memberId as teacherId. hwid and position are echoed back in the
	 * PublishSuccess. Unlike publishNote, an error passes the raw response (code 527) rather than
	 * a PublishSuccess; 526 is sent on start and 528 on success.
	 */
	public void publishHomework(final int position, final String hwid, final Homework homework, final IBaseRefreshViewListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bookId", homework.getBookId());
		params.put("classId", homework.getClassId());
		params.put("teacherId", homework.getMemberId());
		params.put("finishTime", homework.getFinishTime());
		params.put("topicIds", homework.getTopicIds());

		final NetCore mCore = new NetCore("http://api.classroom.example:8080/app/homework/publishHomework", params);
		((ABaseActivity) mContext).addNetCore(mCore);
		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				listener.onRefreshView(527, response);
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				// Always true when doInBackground ran, because it stores a PublishSuccess even
				// after a JSON failure.
				if (response.getBundle("data") != null) {
					listener.onRefreshView(528, response.getBundle("data"));
				}
			}

			@Override
			public void doInBackground(Response response) {
				PublishSuccess hw = new PublishSuccess();
				hw.id = hwid;
				hw.position = position;
				try {
					JSONObject object = new JSONObject(response.getData());
					// The homework reply uses the keys homeworkId and createTime, where the note
					// reply uses noteId and noteTime.
					hw.messgaeId = object.optString("homeworkId");
					hw.time = object.optLong("createTime");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				response.addBundle("data", hw);
			}

			@Override
			public void doStart() {
				listener.onRefreshView(526, null);
			}
		});
	}

	/**
	 * 
	 * @Title: sendMsgComment
	 * @Description:发送评论
	 * @param context
	 * @param bean
	 * @param listener
	 */
	public static void sendMsgComment(final Context context, final MsgCommentBean bean, final IBaseRefreshViewListener listener) {
		// On failure the bean is queued locally with operateType 1 for dealUndoComment to resend.
		// On success the server id is copied into the bean and the local pending row is deleted.
		// listener may be null, as in replays. Codes: 541 on error and 542 on success, both with
		// the bean under "data".
		NetCore netCore = new NetCore("http://api.classroom.example:8080/app/msgComment/add");
		netCore.addParam("classId", bean.getClassId());
		netCore.addParam("msgId", bean.getMsgId());
		netCore.addParam("refId", bean.getRefId());
		netCore.addParam("atUserId", bean.getAtUserId());
		netCore.addParam("content", bean.getContent());
		netCore.addParam("memberId", bean.getPublisherMemberId());
		netCore.addParam("atMemberId", bean.getAtMemberId());
		netCore.doPost(new NetTask(context) {

			@Override
			public void onError(Response response) {
				// 保存到本地数据库
				bean.setOperateType(1);
				// Every failure writes the bean again, including a failed replay from
				// dealUndoComment.
				DataBaseHelper.getInstance().getDAO(MessageCommentData.class).addData(bean);
				response.addBundle("data", bean);
				if (listener != null) {
					listener.onRefreshView(541, response);
				}
			}
			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				if (listener != null) {
					response.addBundle("data", bean);
					listener.onRefreshView(542, response);
				}

			}

			@Override
			public void doInBackground(Response response) {
				try {
					JSONObject json = new JSONObject(response.getData());
					// Parsed only to get the server-assigned id.
					final MsgCommentBean comment = (MsgCommentBean) MsgCommentParser.parser(json);
					// The listener sees this server id in the bean it receives with code 542.
					bean.setId(comment.getId());
					// 发送成功，删除本地待处理记录
					DataBaseHelper.getInstance().getDAO(MessageCommentData.class).deleteData(bean);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void doStart() {

			}
		});
	}

	/**
	 * 
	 * @Title: getAllCommentByMsgId
	 * @Description:获取评论
	 * @param context
	 * @param msgId
	 * @param msgDate
	 * @param listener
	 */
	public static void getAllCommentByMsgId(final Context context, final String msgId, final long msgDate, final IBaseRefreshViewListener listener) {
		// Uses CachePolicy.POLICY_CACHE_AND_REFRESH. Each doInUI call reports the parsed
		// MsgCommentBean list as code 534 when a listener is given. Errors are ignored.
		NetCore netCore = new NetCore(NetConst.URL_MSG_GET_COMMENTS);
		netCore.addParam("msgId", msgId);
		netCore.addParam("msgDate", msgDate);
		netCore.useCache(CachePolicy.POLICY_CACHE_AND_REFRESH);
		netCore.doPost(new NetTask(context) {

			@Override
			public void onError(Response response) {

			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				if (listener != null) {
					listener.onRefreshView(534, response.getBundle("data"));
				}
			}

			@Override
			public void doInBackground(Response response) {
				List<MsgCommentBean> commentList = (List) new MsgCommentListParser().parser(response.getData());
				response.addBundle("data", commentList);
			}

			@Override
			public void doStart() {

			}
		});
	}

	/**
	 * 
	 * @Title: delMsgComment
	 * @Description:删除评论
	 * @param context
	 * @param bean
	 */
	public static void delMsgComment(final Context context, final MsgCommentBean bean) {
		// Deletes by the bean's id. On error the bean is queued with operateType 2 for
		// dealUndoComment. The local pending row is removed only when the reply status is 200.
		NetCore netCore = new NetCore("http://api.classroom.example:8080/app/msgComment/del");
		netCore.addParam("commentId", bean.getId());
		netCore.doPost(new NetTask(context) {

			@Override
			public void onError(Response response) {
				bean.setOperateType(2);
				DataBaseHelper.getInstance().getDAO(MessageCommentData.class).addData(bean);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
			}

			@Override
			public void doInBackground(Response response) {
				if (response.getStatus() == 200) {
					DataBaseHelper.getInstance().getDAO(MessageCommentData.class).deleteData(bean);
				}
			}

			@Override
			public void doStart() {

			}
		});
	}

	/**
	 * 
	 * @Title: dealUndoComment
	 * @Description:处理未成功操作的评论
	 * @param context
	 */
	public static void dealUndoComment(final Context context) {
		// Replays every queued comment operation. Each replay is an independent asynchronous
		// request that removes its own row on success and re-queues on failure. Beans with an
		// operateType other than 1 or 2 are skipped. No listener is passed, so replays never reach
		// the UI.
		List<MsgCommentBean> list = DataBaseHelper.getInstance().getDAO(MessageCommentData.class).findAllData();
		if (list != null) {
			for (MsgCommentBean bean : list) {
				if (1 == bean.getOperateType()) {
					// 新增
					sendMsgComment(context, bean, null);
				} else if (2 == bean.getOperateType()) {
					// 删除
					delMsgComment(context, bean);
				}
			}
		}
	}

	/**
	 * Turns a pushed class tip into type-0 local messages. Each gets a fresh random UUID as its id
	 * and the bundle's "pushTime" as its time, so tips are never treated as duplicates. The parse
	 * happens before the login check; storing happens only while logged in.
	 */
	public static void saveClassMessageTips(Bundle data) {
		PushMessage pushMessage = (PushMessage) data.getSerializable("class_info_message");
		PushMsgClassMsgTips pushTip = new ClassMessageTipsParser().parser(pushMessage.data);
		if (LoginBusiness.getInstance().isLogin()) {
			ChildInfoData mChildInfoData = DataBaseHelper.getInstance().getDAO(ChildInfoData.class);
			ParentClassInfoData mClassInfoData = DataBaseHelper.getInstance().getDAO(ParentClassInfoData.class);
			ParentClassMessageInfoData parentClassMessageInfoData = DataBaseHelper.getInstance()
					.getDAO(ParentClassMessageInfoData.class);
			// The raw casts require findAllData and findClassList to return ArrayList instances.
			ArrayList<ChildClassInfo> child_infos = (ArrayList) mChildInfoData.findAllData();
			for (ChildClassInfo child_info : child_infos) {
				ArrayList<ClassItem> classInfoList = (ArrayList<ClassItem>) (ArrayList) mClassInfoData
						.findClassList(child_info.getChildId());
				for (ClassItem item : classInfoList) {
					// One tip is stored per child enrolled in the class, each under that child's
					// memberId; two children in the same class give two rows.
					if (item.classInfo.getClassId().equals(pushTip.getClassId())) {
						ClassMsg message = new ClassMsg();
						message.setMsgTime(data.getLong("pushTime"));
						message.setClassId(pushTip.getClassId());
						message.setMemberId(item.classInfo.getMemberId());
						ClassMsgTips tips = new ClassMsgTips();
						tips.setContent(pushTip.getMsg());
						message.setMessageId(UUID.randomUUID().toString());
						message.setData(tips);
						message.setMsgType(0);
						parentClassMessageInfoData.addMessage(message);
					}
				}

			}
			TeacherClassInfoData mTeacherClassInfoData = DataBaseHelper.getInstance().getDAO(TeacherClassInfoData.class);
			TeacherClassMessageInfoData teacherClassMessageInfoData = DataBaseHelper.getInstance()
					.getDAO(TeacherClassMessageInfoData.class);
			// This teacher path runs for any logged-in role. findClassItem's result is
			// dereferenced directly, so it must return an item; a null classInfo means the class
			// is not in the teacher table.
			ClassItem item = mTeacherClassInfoData.findClassItem(pushTip.getClassId());
			if (item.classInfo != null) {
				ClassMsg message = new ClassMsg();
				message.setMsgTime(data.getLong("pushTime"));
				message.setClassId(pushTip.getClassId());
				message.setMemberId(item.classInfo.getMemberId());
				ClassMsgTips tips = new ClassMsgTips();
				tips.setContent(pushTip.getMsg());
				message.setMessageId(UUID.randomUUID().toString());
				message.setData(tips);
				message.setMsgType(0);
				teacherClassMessageInfoData.addMessage(message);
			}

		}

	}

	/**
	 * Replaces a revoked message with a type-0 tip that carries the notice text and keeps the
	 * original id, time, class and member. If the revoked message was the newest of its class, the
	 * summary row is rewritten and EVENT_TYPE_LAST_CLASS_MESSAGE_CONTENT_CHANGE fires. The parent
	 * branch rewrites every matching row (one per member); the teacher branch rewrites one.
	 */
	public static void updateRevokeMessage(MessageRevokePushBean bean) {
		if (LoginBusiness.getInstance().isLogin()) {
			if (LoginBusiness.getInstance().getLoginUser().currentRoleType == 2) {
				ParentClassMessageInfoData mParentClassMessageInfoData = DataBaseHelper.getInstance()
						.getDAO(ParentClassMessageInfoData.class);
				// Query template built from type 1 and the revoked id, used for both lookup and
				// delete.
				ClassMsg msg = new ClassMsg();
				msg.setMsgType(1);
				msg.setMessageId(bean.getMessageId());
				List<ClassMsg> msgs = mParentClassMessageInfoData.findDataList(msg);
				// The matches are read before deletion, so each can be re-added as a tip after its
				// old row is gone.
				mParentClassMessageInfoData.deleteData(msg);
				for (ClassMsg message : msgs) {
					msg = message;
					msg.setMsgType(0);
					ClassMsgTips tips = new ClassMsgTips();
					tips.setContent(bean.getNotice());
					msg.setData(tips);
					mParentClassMessageInfoData.addMessage(msg);
					// The re-added tip keeps the revoked messageId, so the newest-message check
					// still matches it when it is the newest row.
					if (ClassMessageBusiness.isLastMessage(msg.getClassId(), msg.getMemberId(),
							bean.getMessageId())) {
						ClassMessageState state = new ClassMessageState();
						state.last_msg_state = 1;
						state.last_msg_time = msg.getMsgTime();
						state.last_msg_content = bean.getNotice();
						state.classid = msg.getClassId();
						state.memberid = msg.getMemberId();
						ParentClassMessageStateInfoData mClassMessageStateInfoData = DataBaseHelper.getInstance()
								.getDAO(ParentClassMessageStateInfoData.class);
						mClassMessageStateInfoData.updateLastMessage(state);
						EventBusManager.fireListener(EventBusConst.EVENT_TYPE_LAST_CLASS_MESSAGE_CONTENT_CHANGE);
					}
				}
			} else if (LoginBusiness.getInstance().getLoginUser().currentRoleType == 1) {
				TeacherClassMessageInfoData mTeacherClassMessageInfoData = DataBaseHelper.getInstance()
						.getDAO(TeacherClassMessageInfoData.class);
				ClassMsg msg = new ClassMsg();
				msg.setMsgType(1);
				msg.setMessageId(bean.getMessageId());
				msg = mTeacherClassMessageInfoData.findData(msg);
				// Nothing is stored for this id in the teacher table, so there is nothing to
				// rewrite.
				if (msg == null) {
					return;
				}
				mTeacherClassMessageInfoData.deleteData(msg);
				msg.setMsgType(0);
				ClassMsgTips tips = new ClassMsgTips();
				tips.setContent(bean.getNotice());
				msg.setData(tips);
				mTeacherClassMessageInfoData.addMessage(msg);
				if (ClassMessageBusiness.isLastMessage(msg.getClassId(), msg.getMemberId(),
						bean.getMessageId())) {
					ClassMessageState state = new ClassMessageState();
					state.classid = msg.getClassId();
					state.memberid = msg.getMemberId();
					state.last_msg_state = 1;
					state.last_msg_time = msg.getMsgTime();
					state.last_msg_content = bean.getNotice();
					TeacherClassMessageStateInfoData mClassMessageStateInfoData = DataBaseHelper.getInstance()
							.getDAO(TeacherClassMessageStateInfoData.class);
					mClassMessageStateInfoData.updateLastMessage(state);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_LAST_CLASS_MESSAGE_CONTENT_CHANGE);
				}
			}
		}
	}

	/**
	 * True only when the role's DAO returns exactly one message from getClassMessage(0, 1, …) and
	 * its id equals messageId. The teacher query does not use memberId. A null classId or a
	 * logged-out user gives false. messageId must be non-null whenever one message is found, since
	 * equals is called on it.
	 */
	public static boolean isLastMessage(String classId, String memberId, String messageId) {
		boolean result = false;
		if (classId != null) {
			List<ClassMsg> messages = new ArrayList<ClassMsg>();
			if (LoginBusiness.getInstance().isLogin() && LoginBusiness.getInstance().getLoginUser().currentRoleType == 1) {
				TeacherClassMessageInfoData teacherClassMessageInfoData = DataBaseHelper.getInstance()
						.getDAO(TeacherClassMessageInfoData.class);
				messages = teacherClassMessageInfoData.getClassMessage(0, 1, classId);
			} else if (LoginBusiness.getInstance().isLogin() && LoginBusiness.getInstance().getLoginUser().currentRoleType == 2) {
				ParentClassMessageInfoData parentClassMessageInfoData = DataBaseHelper.getInstance()
						.getDAO(ParentClassMessageInfoData.class);
				messages = parentClassMessageInfoData.getClassMessage(0, 1, classId, memberId);
			}
			if (messages.size() == 1) {
				if (messageId.equals(messages.get(0).getMessageId())) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Codes: 538 on start, 540 with the raw response on success, 539 on error. No local rows are
	 * changed here.
	 */
	public void revokeClassMsg(String messageId, final IBaseRefreshViewListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("messageId", messageId);

		final NetCore mCore = new NetCore("http://api.classroom.example:8080/app/message/revokeClassMsg", params);
		((ABaseActivity) mContext).addNetCore(mCore);
		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				listener.onRefreshView(539, response);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				listener.onRefreshView(540, response);

			}

			@Override
			public void doInBackground(Response response) {
				
			}

			@Override
			public void doStart() {
				listener.onRefreshView(538, null);
			}
		});

	}

	/**
	 * uploadFiles is sent as the caller's string unchanged. Codes: 543 on start, 545 with the
	 * parsed PublishSuccess, and 544 on error with classId, teacherId as memberId, position and
	 * content, so the caller keeps what it tried to publish. This request is not registered with
	 * the activity.
	 */
	public void publishMultimediaMsg(final String classId, final String teacherId, final String content, String uploadFiles, final int position, final IBaseRefreshViewListener listener) {
		final NetCore mCore = new NetCore("http://api.classroom.example:8080/app/message/publishMultimediaMsg");
		mCore.addParam("classId", classId);
		mCore.addParam("teacherId", teacherId);
		mCore.addParam("content", content);
		mCore.addParam("uploadFiles", uploadFiles);
		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				PublishSuccess media = new PublishSuccess();
				media.classId = classId;
				media.memberId = teacherId;
				media.position = position;
				media.content = content;
				listener.onRefreshView(544, media);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				listener.onRefreshView(545, response.getBundle("data"));
			}

			@Override
			public void doInBackground(Response response) {
				PublishSuccess media = new PublishSuccess();
				media.classId = classId;
				media.memberId = teacherId;
				media.position = position;
				media.content = content;
				try {
					JSONObject object = new JSONObject(response.getData());
					// The multimedia reply uses the keys multimediaMsgId and multimediaMsgTime;
					// missing keys give "" and 0.
					media.messgaeId = object.optString("multimediaMsgId");
					media.time = object.optLong("multimediaMsgTime");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				response.addBundle("data", media);
			}

			@Override
			public void doStart() {
				listener.onRefreshView(543, null);
			}
		});
	}

	/**
	 * Starts one independent getLatestMsgList request, with role 1, per class in the teacher
	 * table.
	 */
	public void teacherPollingClassMsg() {
		TeacherClassInfoData mClassInfoData = DataBaseHelper.getInstance().getDAO(TeacherClassInfoData.class);
		for (ClassItem item : mClassInfoData.findClassList()) {
			getLatestMsgList(item.classInfo.getClassId(), item.classInfo.getMemberId(), 1);
		}
	}

	/**
	 * Polls each class of each child with role 2. A class shared by two children is polled twice,
	 * once per memberId.
	 */
	public void parentPollingClassMsg() {
		ChildInfoData mChildInfoData = DataBaseHelper.getInstance().getDAO(ChildInfoData.class);
		ParentClassInfoData mClassInfoData = DataBaseHelper.getInstance().getDAO(ParentClassInfoData.class);
		ArrayList<ChildClassInfo> child_infos = (ArrayList) mChildInfoData.findAllData();
		for (ChildClassInfo child_info : child_infos) {
			ArrayList<ClassItem> classInfoList = (ArrayList<ClassItem>) (ArrayList) mClassInfoData
					.findClassList(child_info.getChildId());
			for (ClassItem item : classInfoList) {
				getLatestMsgList(item.classInfo.getClassId(), item.classInfo.getMemberId(), 2);
			}
		}
	}

	/**
	 * Codes: 546 on start, 548 on success, 547 with the raw response on error. The success
	 * PublishSuccess is built from the caller's msgId, classId, position and memberId, not from
	 * the reply, which is never parsed.
	 */
	public void addNoticeMsgSign(String phone, final String msgId, final String classId, final String memberId, final int position, final IBaseRefreshViewListener listener) {
		NetCore mCore = new NetCore("http://api.classroom.example:8080/app/message/addNoticeMsgSign");
		mCore.addParam("phone", phone);
		mCore.addParam("msgId", msgId);
		mCore.doPost(new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				listener.onRefreshView(547, response);
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void doInUI(Response response, Integer transfer) {
				PublishSuccess publishSuccess = new PublishSuccess();
				publishSuccess.messgaeId = msgId;
				publishSuccess.classId = classId;
				publishSuccess.position = position;
				publishSuccess.memberId = memberId;
				listener.onRefreshView(548, publishSuccess);
			}

			@Override
			public void doInBackground(Response response) {
			}

			@Override
			public void doStart() {
				listener.onRefreshView(546, null);
			}
		});
	}
}
