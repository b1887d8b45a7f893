/*
 * Sends the class-message HTTP calls (history, latest, detail, comments, sign, statistics, look
 * marks and revoke) and keeps the local ClassMsg database in step with the answers. Each method
 * builds a NetCore request, chooses a parser and optionally a DataProcessorManager chain whose
 * steps reshape the parsed value or write to the DAO, then runs it with a NetTask. The NetTask
 * reports to an IBaseRefreshViewListener with fixed integer codes: a start code from doStart, a
 * success code from doInUI and a failure code from onError. The only instance state is the
 * Context, and the database is reached through the DataBaseHelper singleton. The two polling
 * methods fan out into getLatestMessages, one call per class.
 */
package com.midero.homeschool.message.business;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.ParentlassMsgConfirmInfo;
import com.midero.homeschool.message.bean.SignRate;
import com.midero.homeschool.message.parser.ClassMsgListParser;
import com.midero.homeschool.message.parser.ClassMsgParser;
import com.midero.homeschool.message.parser.ClassMsgViewStatisticParser;
import com.midero.homeschool.message.parser.CommentListParser;
import com.midero.homeschool.message.parser.CommentParser;
import com.midero.homeschool.message.parser.ParentClassMsgConfirmInfoParser;
import com.midero.homeschool.message.parser.SignRateParser;
import com.midero.homeschool.message.parser.TeacherClassMsgConfirmInfoParser;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.notificaton.ClassMessageNotification;
import com.midero.homeschool.processor.DataProcessor;
import com.midero.homeschool.processor.DataProcessorManager;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.data.PreferenceUtil;

import java.util.Collections;

public class ClassMessageBusiness {

	private Context mContext;

	/**
	 * The context is handed to every NetTask and is used to read the polling start time from
	 * preferences.
	 */
	public ClassMessageBusiness(Context context) {
		mContext = context;
	}

	/**
	 * 获取历史班级消息
	 * @param classIds
	 * @param studentId
	 * @param lastTime
	 * @param l
	 */
	public void getHisClassMessages(String classIds, String studentId,
			final long lastTime, final IBaseRefreshViewListener l) {
		// Pages backward through history: the listener gets 529 at start, 530 with the Response on
		// failure, and 531 with the message group on success.
		final NetCore nt = new NetCore(
				"https://api.school.example/api/v2/clazz_messages/clazz_messages");
		nt.addParam("user_type",
				LoginBusiness.getInstance().getCurRole());
		// A student filter is sent only when one is given, so a caller can pass null or an empty
		// string to leave it off.
		if (!TextUtils.isEmpty(studentId)) {
			nt.addParam("student_id", studentId);
		}
		// lastTime is sent as the upper bound of message time, so passing the oldest time already
		// shown fetches the page before it.
		nt.addParam("end_message_time", lastTime);
		nt.addParam("clazz_ids", classIds);
		nt.setMethod("GET");
		// The single processor returns its input unchanged, so doInUI receives the parser's group
		// as it is.
		nt.execuse(new ClassMsgListParser(), new DataProcessorManager()
				.addProcessor(new DataProcessor() {
					@Override
					protected BaseType process(BaseType parserData) {
						return parserData;
					}
				}), new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				l.onRefreshView(530, response);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(BaseType response, Integer transfer) {
				Group<ClassMsg> classMessages = (Group<ClassMsg>) response;
				// Reverses the group in place, so the listener gets the messages in the opposite
				// order from the one the server sent.
				Collections.reverse(classMessages);
				l.onRefreshView(531, classMessages);
			}

			@Override
			public void doStart() {
				l.onRefreshView(529, null);
			}
		});
	}

	/**
	 * 获取班级最新消息
	 * @param classId
	 * @param studentId
	 * @param beginTime
	 */
	public void getLatestMessages(final String classId, String studentId,
			long beginTime) {
		NetCore nt = new NetCore("https://api.school.example/api/v2/clazz_messages/clazz_messages");
		nt.addParam("user_type",
				LoginBusiness.getInstance().getCurRole());
		// A begin time of 0 or less, which is the polling default, sends no lower bound and so
		// asks for messages without a start time.
		if (beginTime > 0) {
			nt.addParam("begin_message_time", beginTime);
		}
		nt.addParam("clazz_ids", classId);
		nt.setMethod("GET");
		DataProcessorManager dpm = new DataProcessorManager();
		dpm.addProcessor(new DataProcessor() {

			@Override
			protected BaseType process(BaseType parserData) {
				// Holds the same lock on the DataBaseHelper singleton as the processor in
				// getClassMessage, so these steps do not overlap with that insert.
				synchronized (DataBaseHelper.getInstance()) {
					Group<ClassMsg> classMessages = (Group<ClassMsg>) parserData;
					Group<ClassMsg> parserMessages = new Group<ClassMsg>();
					// 跳过类型为 0 的消息
					for (ClassMsg msg : classMessages) {
						// Messages of type 0 are dropped here; if every message has type 0, the
						// group is empty and doInUI raises no events.
						if (msg.type != 0) {
							parserMessages.add(msg);
						}
					}
					return parserMessages;
				}

			}
		}).addProcessor(
				new NewClassMessageProcessor(classId, mContext));
		nt.execuse(new ClassMsgListParser(), dpm, new NetTask(mContext) {

			// Failures are ignored because this call runs during background polling and has no
			// listener to report to.
			@Override
			public void onError(Response response) {

			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(BaseType response, Integer transfer) {
				// Events and notifications fire only when at least one message survives the
				// processors, and only the first message is shown in the notification.
				if (((Group<ClassMsg>) response).size() > 0) {
					// 更新角色角标
					EventBusManager
							.fireListener(EventBusConst.EVENT_TYPE_ROLE_CONTENT_CHANGE);
					// 消息通知
					Bundle data = new Bundle();
					data.putSerializable("classMessages",
							(Group<ClassMsg>) response);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE, data);
					// 75: 教师, 25: 家长 (H2: 1, 2)
					if (LoginBusiness.getInstance().getCurRole() == 75 || LoginBusiness.getInstance().getCurRole() == 1) {
						ClassMessageNotification
								.showClassMessage(ClassMessageBusiness.this.mContext,
										((Group<ClassMsg>) response).get(0));
					} else if (LoginBusiness.getInstance().getCurRole() == 25 || LoginBusiness.getInstance().getCurRole() == 2) {
						ClassMessageNotification
								.showChildClassMessage(ClassMessageBusiness.this.mContext,
										((Group<ClassMsg>) response).get(0));
					}
				}
			}

			@Override
			public void doStart() {

			}
		});
	}

	/**
	 * get notice message detail
	 * @param messageId
	 * @param classId
	 */
	public void getClassMessage(String messageId, final String classId,
			final int targetRole) {
		// Fetches one message by id and treats it as new only if it is not already stored locally.
		NetCore nt = new NetCore("https://api.school.example/api/v2/clazz_messages/object_show");
		nt.addParam("message_id", messageId);
		nt.setMethod("GET");
		DataProcessorManager dpm = new DataProcessorManager();
		dpm.addProcessor(new DataProcessor() {

			@Override
			protected BaseType process(BaseType parserData) {
				synchronized (DataBaseHelper.getInstance()) {
					ClassMsgDataBaseHelper classMsgDao = (ClassMsgDataBaseHelper) DataBaseHelper
							.getInstance().getDAO(ClassMsgDataBaseHelper.class);
					ClassMsg message = (ClassMsg) parserData;
					Group<ClassMsg> messages = new Group<ClassMsg>();
					// The duplicate check uses both messageId and messageKey. A message that is
					// already stored yields an empty group, so fetching the same message twice
					// notifies only once.
					if (!classMsgDao.hasMessage(message.messageId, message.messageKey)) {
						classMsgDao.addData(message);
						messages.add(message);
					}
					return messages;
				}

			}
		}).addProcessor(
				new NewClassMessageProcessor(classId, mContext));
		nt.execuse(new ClassMsgParser(), dpm, new NetTask(mContext) {

			@Override
			public void onError(Response response) {
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(BaseType response, Integer transfer) {
				if (((Group<ClassMsg>) response).size() > 0) {
					// 更新角色角标
					EventBusManager
							.fireListener(EventBusConst.EVENT_TYPE_ROLE_CONTENT_CHANGE);
					// 消息通知
					Bundle data = new Bundle();
					data.putSerializable("classMessages",
							(Group<ClassMsg>) response);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_CLASS_MESSAGE, data);
					// Unlike getLatestMessages, this compares the logged-in user's currentRoleType
					// with targetRole, so a message for the other role stays silent (H2's sign-in gives 1, 2).
					if (targetRole == 75 && LoginBusiness.getInstance().isLogin() && (LoginBusiness.getInstance().getLoginUser().currentRoleType == targetRole || LoginBusiness.getInstance().getLoginUser().currentRoleType == 1)) {
						ClassMessageNotification.showClassMessage(ClassMessageBusiness.this.mContext,
								((Group<ClassMsg>) response).get(0));
					} else if (targetRole == 25 && LoginBusiness.getInstance().isLogin() && (LoginBusiness.getInstance().getLoginUser().currentRoleType == targetRole || LoginBusiness.getInstance().getLoginUser().currentRoleType == 2)) {
						ClassMessageNotification.showChildClassMessage(ClassMessageBusiness.this.mContext,
								((Group<ClassMsg>) response).get(0));
					}
				}
			}

			@Override
			public void doStart() {
			}
		});
	}

	/**
	 * publish comment
	 * @param messageId
	 * @param content
	 * @param toUserName
	 * @param toUserId
	 * @param l
	 */
	public void publishComment(String messageId, String content,
			String studentId, String toUserName, String toUserId,
			IBaseRefreshViewListener l) {
		NetCore nt = new NetCore("https://api.school.example/api/v2/comments");
		// The role is read once and used both for user_type and for deciding whether to send
		// student_id.
		int role = LoginBusiness.getInstance().getCurRole();
		nt.addParam("user_type", role);
		nt.addParam("message_id", messageId);
		nt.addParam("content", content);
		if (!TextUtils.isEmpty(toUserName)) {
			nt.addParam("to_user_name", toUserName);
		}
		if (!TextUtils.isEmpty(toUserId)) {
			nt.addParam("to_user_id", toUserId);
		}
		// Only role 25 attaches the student id to the comment; any other role sends no student_id
		// even if one is passed.
		if (role == 25) {
			nt.addParam("student_id", studentId);
		}
		nt.setMethod("POST");
		// With a null processor manager, doInUI receives the CommentParser result and hands it to
		// the listener with 542.
		nt.execuse(new CommentParser(), null, new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				l.onRefreshView(541, response);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(BaseType response, Integer transfer) {
				l.onRefreshView(542, response);
			}

			@Override
			public void doStart() {
				l.onRefreshView(549, null);
			}
		});
	}

	/**
	 * to get the message,  related comment list ,include homework 、notice 、invite
	 * @param messageIds
	 * @param l
	 */
	public void getComments(String messageIds, IBaseRefreshViewListener l) {
		NetCore nt = new NetCore("https://api.school.example/api/v2/comments");
		nt.addParam("message_ids", messageIds);
		nt.setMethod("GET");
		// This is the only request in the class that turns on the NetCore cache.
		nt.useCache(true);
		// Start and failure are not reported; the listener hears only success, with code 534.
		nt.execuse(new CommentListParser(), null, new NetTask(mContext) {

			@Override
			public void onError(Response response) {

			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(BaseType response, Integer transfer) {
				l.onRefreshView(534, response);
			}

			@Override
			public void doStart() {

			}
		});
	}

	/**
	 * delete comment
	 * @param commentId
	 */
	public void delComment(String commentId) {
		// The {oid} placeholder in the URL is filled from commentId by addPath below.
		NetCore nt = new NetCore("https://api.school.example/api/v2/comments/{oid}");
		nt.addPath("oid", commentId);
		nt.setMethod("DELETE");
		// No parser and empty callbacks: the caller gets no result or error for the delete, and no
		// local state is changed.
		nt.execuse(null, null, new NetTask(mContext) {

			@Override
			public void onError(Response response) {
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(BaseType response, Integer transfer) {
			}

			@Override
			public void doStart() {

			}
		});
	}

	/**
	 * parent sign
	 * @param classMsg
	 * @param studentId
	 * @param confirmMessage
	 * @param l
	 */
	public void sign(final ClassMsg classMsg, String studentId,
			String confirmMessage, final IBaseRefreshViewListener l) {
		// The class id is placed in the URL path, while the message and student ids go as
		// parameters of the PUT.
		NetCore nt = new NetCore("https://api.school.example/api/v2/clazz_messages/{clazz_id}");
		nt.addPath("clazz_id", classMsg.classId);
		nt.addParam("message_id", classMsg.messageId);
		nt.addParam("student_id", studentId);
		nt.addParam("confirm_message", confirmMessage);
		nt.setMethod("PUT");

		DataProcessorManager dpm = new DataProcessorManager();
		dpm.addProcessor(new DataProcessor() {
			@Override
			protected BaseType process(BaseType parserData) {
				ClassMsgDataBaseHelper classMsgDao = (ClassMsgDataBaseHelper) DataBaseHelper
						.getInstance().getDAO(ClassMsgDataBaseHelper.class);
				// Sets confirmStatus to 1 on the caller's own ClassMsg object and persists it, so
				// the caller's copy also shows as signed after success.
				classMsg.confirmStatus = 1;
				classMsgDao.setMessageConfirmStatus(classMsg);
				return classMsg;
			}
		});
		// No parser is given, so the processor returns the updated classMsg. The listener gets 546
		// at start, 547 on failure and 548 on success.
		nt.execuse(null, dpm, new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				l.onRefreshView(547, response);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(BaseType response, Integer transfer) {
				l.onRefreshView(548, response);
			}

			@Override
			public void doStart() {
				l.onRefreshView(546, null);
			}
		});
	}

	/**
	 * teacher query the parent sign status
	 * @param classMsg
	 * @param hasDetail
	 * @param l
	 */
	public void getTeacherMessageConfirmInfo(final ClassMsg classMsg,
			final boolean hasDetail, final IBaseRefreshViewListener l) {
		NetCore nt = new NetCore("https://api.school.example/api/v2/clazz_messages/message_confirm_data");
		nt.addParam("message_ids", classMsg.messageId);
		nt.setMethod("GET");
		DataProcessorManager manager = new DataProcessorManager();
		manager.addProcessor(new DataProcessor() {

			@Override
			protected BaseType process(BaseType parserData) {
				// With hasDetail false, the caller's classMsg is written back to the database as
				// it is and the parsed info is only passed on, not read.
				if (!hasDetail) {
					ClassMsgDataBaseHelper classMsgDao = (ClassMsgDataBaseHelper) DataBaseHelper
							.getInstance().getDAO(ClassMsgDataBaseHelper.class);
					classMsgDao.updateData(classMsg);
				}
				return parserData;
			}
		});
		nt.execuse(new TeacherClassMsgConfirmInfoParser(), manager,
				new NetTask(mContext) {

					@Override
					public void onError(Response response) {
						l.onRefreshView(51,
								response);
					}

					@Override
					public void onCancelled() {

					}

					@Override
					public void doInUI(BaseType response, Integer transfer) {
						// Both branches report 52; hasDetail chooses whether the listener gets the
						// parsed confirm info (true) or the caller's classMsg (false).
						if (hasDetail) {
							l.onRefreshView(52, response);
						} else {
							l.onRefreshView(52, classMsg);
						}

					}

					@Override
					public void doStart() {
						l.onRefreshView(50, null);
					}
				});
	}

	/**
	 * parent query sign status
	 * @param classMsg
	 * @param studentId
	 * @param l
	 */
	public void getParentMessageConfirmInfo(final ClassMsg classMsg,
											String studentId, final IBaseRefreshViewListener l) {
		NetCore nt = new NetCore("https://api.school.example/api/v2/clazz_messages/message_is_confirm");
		nt.addParam("message_ids", classMsg.messageId);
		nt.addParam("student_id", studentId);
		nt.setMethod("GET");
		DataProcessorManager manager = new DataProcessorManager();
		manager.addProcessor(new DataProcessor() {

			@Override
			protected BaseType process(BaseType parserData) {
				ParentlassMsgConfirmInfo confirmInfo = (ParentlassMsgConfirmInfo) parserData;
				// The local status is updated only when the response's messageId matches. On a
				// mismatch, nothing is written, but the listener still gets 58 with the unchanged
				// classMsg.
				if (classMsg.messageId.equals(confirmInfo.messageId)) {
					classMsg.confirmStatus = confirmInfo.confirmStatus;
					ClassMsgDataBaseHelper classMsgDao = (ClassMsgDataBaseHelper) DataBaseHelper
							.getInstance().getDAO(ClassMsgDataBaseHelper.class);
					classMsgDao.setMessageConfirmStatus(classMsg);
				}
				return parserData;
			}
		});
		nt.execuse(new ParentClassMsgConfirmInfoParser(), manager,
				new NetTask(mContext) {

					@Override
					public void onError(Response response) {
						l.onRefreshView(57, response);
					}

					@Override
					public void onCancelled() {

					}

					@Override
					public void doInUI(BaseType response, Integer transfer) {
						l.onRefreshView(58, classMsg);
					}

					@Override
					public void doStart() {
						l.onRefreshView(56, null);
					}
				});
	}

	/**
	 * teacher gets the sign rate of the message
	 * @param classMsg
	 * @param l
	 */
	public void getSignRate(final ClassMsg classMsg,
			final IBaseRefreshViewListener l) {
		NetCore nt = new NetCore("https://api.school.example/api/v2/clazz_messages/confirm_statistic");
		nt.addParam("message_ids", classMsg.messageId);
		nt.setMethod("GET");
		DataProcessorManager manager = new DataProcessorManager();
		manager.addProcessor(new DataProcessor() {

			@Override
			protected BaseType process(BaseType parserData) {
				SignRate signRate = (SignRate) parserData;
				// Signed count over total count, scaled to a whole percent by truncation rather
				// than rounding. For example, 3 of 4 gives 0.75, which becomes 75, while 2 of 3
				// gives 0.6666667, which becomes 66.
				float signRa = (float) (1.0 * signRate.signStudentCount / signRate.totalStudentCount);
				classMsg.confirmRate = (int) (signRa * 100);
				ClassMsgDataBaseHelper classMsgDao = (ClassMsgDataBaseHelper) DataBaseHelper
						.getInstance().getDAO(ClassMsgDataBaseHelper.class);
				classMsgDao.updateConfirmRate(classMsg);
				// Returns the caller's classMsg, which now carries the new confirmRate; the
				// listener also gets that same object with 545.
				return classMsg;
			}
		});
		nt.execuse(new SignRateParser(), manager, new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				l.onRefreshView(544, response);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(BaseType response, Integer transfer) {
				l.onRefreshView(545,
						classMsg);
			}

			@Override
			public void doStart() {
				l.onRefreshView(543, null);
			}
		});
	}

	/**
	 * teacher query the view rate
	 * @param classMsg
	 * @param l
	 */
	public void getMessageViewStatistic(final ClassMsg classMsg,
			final IBaseRefreshViewListener l) {
		NetCore nt = new NetCore("https://api.school.example/api/v2/clazz_messages/view_statistic");
		nt.addParam("message_ids", classMsg.messageId);
		nt.setMethod("GET");
		DataProcessorManager manager = new DataProcessorManager();
		manager.addProcessor(new DataProcessor() {

			@Override
			protected BaseType process(BaseType parserData) {
				ClassMsg msg = (ClassMsg) parserData;
				// Copies lookUserCount into the caller's message and stores it only when the
				// response is for the same message id; otherwise the listener still gets 55 with
				// the unchanged classMsg.
				if (msg.messageId.equals(classMsg.messageId)) {
					classMsg.lookUserCount = msg.lookUserCount;
					ClassMsgDataBaseHelper dao = (ClassMsgDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class);
					dao.updateLookUserCount(classMsg);
				}
				return parserData;
			}
		});
		nt.execuse(new ClassMsgViewStatisticParser(), manager, new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				l.onRefreshView(54, response);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(BaseType response, Integer transfer) {
				l.onRefreshView(55, classMsg);
			}

			@Override
			public void doStart() {
				l.onRefreshView(53, null);
			}
		});
	}

	/**
	 * parent marks the message as looked
	 * @param classMsg
	 * @param studentId
	 * @param l
	 */
	public void setMessageLook(final ClassMsg classMsg, final String studentId,
			final IBaseRefreshViewListener l) {
		NetCore nt = new NetCore("https://api.school.example/api/v2//clazz_messages/message_is_look");
		nt.addParam("message_ids", classMsg.messageId);
		nt.addParam("student_id", studentId);
		nt.setMethod("PUT");
		DataProcessorManager manager = new DataProcessorManager();
		manager.addProcessor(new DataProcessor() {

			@Override
			protected BaseType process(BaseType parserData) {
				// Adds the student id to the caller's childLookStatus and then saves that whole
				// collection for the message.
				classMsg.childLookStatus.add(studentId);
				ClassMsgDataBaseHelper classMsgDao = (ClassMsgDataBaseHelper) DataBaseHelper
						.getInstance().getDAO(ClassMsgDataBaseHelper.class);
				classMsgDao.updateChildLookStatus(classMsg);
				return classMsg;
			}
		});
		// No parser is used, so the processor's return value (the updated classMsg) is what the
		// listener gets with 537.
		nt.execuse(null, manager, new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				l.onRefreshView(536, response);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(BaseType response, Integer transfer) {
				l.onRefreshView(537, response);
			}

			@Override
			public void doStart() {
				l.onRefreshView(535, null);
			}
		});
	}

	/**
	 * revoke class message
	 * @param classMsg
	 * @param l
	 */
	public void revokeClassMsg(final ClassMsg classMsg, final IBaseRefreshViewListener l) {
		NetCore nt = new NetCore("https://api.school.example/api/v2/clazz_messages");
		nt.addParam("message_id", classMsg.messageId);
		nt.setMethod("DELETE");
		DataProcessorManager manager = new DataProcessorManager();
		// RevokeClassMsgProcessor receives the message along with this fixed display text; the
		// listener gets 540 with the caller's classMsg once the DELETE succeeds.
		manager.addProcessor(new RevokeClassMsgProcessor(classMsg, "\u4f60\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f"));
		nt.execuse(null, manager, new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				l.onRefreshView(539, response);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void doInUI(BaseType response, Integer transfer) {
				l.onRefreshView(540, classMsg);
			}

			@Override
			public void doStart() {
				l.onRefreshView(538, null);
			}
		});
	}

	/**
	 * polling newest message
	 * @param childResponse
	 */
	public void pollingParentClassMessages(Group<Child> childResponse) {
		// 班级去重
		Group<ClassInfo> classInfos = new Group<ClassInfo>();
		ClassMsgDataBaseHelper classMsgDao = (ClassMsgDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class);
		for (Child child : childResponse) {
			for (ClassItem item : child.items) {
				// A class shared by several children is requested only once, using the id of the
				// first child found in that class; the dedup relies on Group.contains.
				if (!classInfos.contains(item.classInfo)) {
					classInfos.add(item.classInfo);
					// get the message
					getLatestMessages(item.classInfo.classId, child.id, PreferenceUtil.getLong(mContext, "polling_class_messages_begin_time", 0L));
				}
			}
		}
	}

	/**
	 * polling teacher's newest message
	 * @param classResponse
	 */
	public void pollingTeacherClassMessages(Group<ClassItem> classResponse) {
		ClassMsgDataBaseHelper classMsgDao = (ClassMsgDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class);
		// 获取上次请求时间点
		for (ClassItem item : classResponse) {
			// Teachers send an empty student id and do no dedup, so a class listed twice is
			// requested twice.
			getLatestMessages(item.classInfo.classId, "", PreferenceUtil.getLong(mContext, "polling_class_messages_begin_time", 0L));
		}
	}
}
