/*
 * Turns a JPush custom-message bundle into a PushMessage and dispatches it by its numeric type to
 * local storage, server acknowledgement, system notifications and EventBus listeners. One shared
 * instance holds the lazily fetched MessageInfoData DAO, which every later call reuses. Each call
 * parses the payload and stamps a display time and a fallback user id. It then runs at most one
 * switch branch, which fills a fresh Bundle and fires the matching event. Several branches also
 * update preference counters or ask ClassMessageBusiness to fetch, save or change class messages.
 */
package com.midero.homeschool.msg.receiver;

import android.content.Context;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.clazz.bean.ClassSummaryInfo;
import com.midero.homeschool.clazz.message.business.ClassMessageBusiness;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.invite.bean.InviteMsg;
import com.midero.homeschool.invite.parser.InviteMsgParser;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.msg.bean.MessageRevokePushBean;
import com.midero.homeschool.msg.bean.PushMessage;
import com.midero.homeschool.msg.business.MessageBusiness;
import com.midero.homeschool.msg.parser.MessageRevokePushParser;
import com.midero.homeschool.msg.parser.MsgParser;
import com.midero.homeschool.msg.parser.NewClassMessageParser;
import com.midero.homeschool.notificaton.JoinClassNotification;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.MessageInfoData;
import com.midero.homeschool.provider.data.ParentClassInfoData;
import com.midero.homeschool.provider.data.TeacherClassInfoData;
import com.midero.homeschool.provider.data.TeacherClassMessageInfoData;
import com.midero.homeschool.login.bean.User;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.PreferenceUtil;

import java.util.List;

/**
 * Only obtainable through getInstance, since the constructor is private.
 */
public class MessageDistribute {
	private final String TAG = this.getClass().getSimpleName();
	private MessageInfoData mMessageData = null;
	private  MessageDistribute(){
	}
	public static class MessageDistributeHolder{
		/**
		 * Created when this holder class is first loaded, which the JVM does once, on the first
		 * getInstance call.
		 */
		private static MessageDistribute mInstance = new MessageDistribute();
	}
	public static MessageDistribute getInstance(){
		return MessageDistributeHolder.mInstance;
	}
	
	/**
	 * Expects the message text under JPushInterface.EXTRA_MESSAGE; if the parser returns null the
	 * call ends before any storage, acknowledgement or event.
	 */
	public  void processCustomMessage(Context context, Bundle bundle){
		// Fetched on the first call and kept in the singleton, so all later calls write through
		// the same DAO.
		if(mMessageData==null){
			mMessageData=(MessageInfoData) DataBaseHelper.getInstance().getDAO(MessageInfoData.class);
		}

		MsgParser parser=new MsgParser();
		PushMessage msg=parser.parser(bundle.getString(JPushInterface.EXTRA_MESSAGE));
		if(null==msg){
			return;
		}
		// showTime is derived from pushTime before any branch stores or forwards the message, so
		// stored and broadcast copies both carry it.
		msg.showTime=DateUtil.getNotifyTime(context, msg.pushTime);
		// A new Bundle per call; each branch puts only its own keys before firing its event.
		Bundle bd=new Bundle();
		// A message without a userId is attributed to the logged-in user; with nobody logged in,
		// userId stays empty.
		if(StringUtil.isNullOrEmpty(msg.userId)&&LoginBusiness.getInstance().isLogin()){
			msg.userId=LoginBusiness.getInstance().getLoginUser().userId;
		}
		if(null!=msg){
			switch(msg.type) {
				// Acknowledges receipt to the server and stores the message, then shows a
				// notification and hands listeners both the parsed invite and the raw message.
				case 10000:
					MessageBusiness.sendPushAck(HomeSchool.mAppContext, msg.id);
					mMessageData.addData(msg);
					InviteMsgParser iparser = new InviteMsgParser();
					InviteMsg iMsg = iparser.parser(msg.data);
					bd.putSerializable("invite_msg", iMsg);
					bd.putSerializable("class_info_message", msg);
					JoinClassNotification.getInstance().showInviteNotification(context, msg);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_RECEIVE_INVITE_MSG, bd);
					break;
				case 10001:
					// If no user is logged in, or the role type is neither 1 nor 2, this branch
					// does nothing.
					User curUser=LoginBusiness.getInstance().getLoginUser();
					if(null!=curUser&&curUser.currentRoleType==2){
						ClassMessageBusiness business =new ClassMessageBusiness(context);
						NewClassMessageParser parser2=new NewClassMessageParser();
						// The class id is parsed from msg.data; every parent-side class record
						// with that id gets its own fetch, with 2 as the last argument.
						String classId=(String) parser2.parser(msg.data);
						ParentClassInfoData parentClassInfoData=(ParentClassInfoData) DataBaseHelper.getInstance().getDAO(ParentClassInfoData.class);
						List<ClassSummaryInfo> parentClassList = parentClassInfoData.findClassListWithClassId(classId);
						for(ClassSummaryInfo clazz:parentClassList){
							business.getClassMsg(clazz.getClassId(),clazz.getMemberId(),msg.id,2);
						}
						TeacherClassInfoData teacherClassInfoData=(TeacherClassInfoData) DataBaseHelper.getInstance().getDAO(TeacherClassInfoData.class);
						ClassSummaryInfo classInfo=new ClassSummaryInfo();
						classInfo.setClassId(classId);
						// findData yields null when no teacher-side record has this class id; then
						// there is no fetch, no counter change and no event.
						classInfo=teacherClassInfoData.findData(classInfo);
						if(null!=classInfo){
							business.getClassMsg(classInfo.getClassId(),classInfo.getMemberId(),msg.id,1);
							// The counter grows by exactly one per message here, for example 3
							// becomes 4, however many parent classes were fetched above.
							int newMsgCount = PreferenceUtil.getInteger(HomeSchool.mAppContext, "other_role_new_message_count", 0);
							PreferenceUtil.putInteger(HomeSchool.mAppContext, "other_role_new_message_count", newMsgCount+1);
							EventBusManager.fireListener(EventBusConst.EVENT_TYPE_OTHER_ROLE_RECEIVE_NEW_MESSAGE);
						}						
					}else if(null!=curUser&&curUser.currentRoleType==1){
						ClassMessageBusiness business =new ClassMessageBusiness(context);
						TeacherClassInfoData teacherClassInfoData=(TeacherClassInfoData) DataBaseHelper.getInstance().getDAO(TeacherClassInfoData.class);
						ClassSummaryInfo classInfo=new ClassSummaryInfo();
						NewClassMessageParser classParser=new NewClassMessageParser();
						String classId=(String) classParser.parser(msg.data);
						classInfo.setClassId(classId);
						classInfo=teacherClassInfoData.findData(classInfo);
						if(null!=classInfo){
							TeacherClassMessageInfoData messageData=(TeacherClassMessageInfoData) DataBaseHelper.getInstance().getDAO(TeacherClassMessageInfoData.class);
							// Skips the fetch when this message id is already stored for that
							// member, so a repeated push adds no duplicate.
							if(!messageData.hasSameMessage(msg.id,classInfo.getMemberId())){
								business.getClassMsg(classInfo.getClassId(),classInfo.getMemberId(),msg.id,1);
							}
						}
						ParentClassInfoData parentClassInfoData=(ParentClassInfoData) DataBaseHelper.getInstance().getDAO(ParentClassInfoData.class);
						NewClassMessageParser parser2=new NewClassMessageParser();
						// Parses msg.data again, giving the same class id as above.
						String parentClassId=(String) parser2.parser(msg.data);
						List<ClassSummaryInfo> parentClassList = parentClassInfoData.findClassListWithClassId(parentClassId);
						for(ClassSummaryInfo clazz:parentClassList){
							business.getClassMsg(clazz.getClassId(),clazz.getMemberId(),msg.id,2);
						}
						// The counter grows by the number of matching parent classes, for example
						// 3 stored plus 2 classes gives 5; with no match it stays unchanged but
						// the event still fires.
						int newMsgCount = PreferenceUtil.getInteger(HomeSchool.mAppContext, "other_role_new_message_count", 0);
						PreferenceUtil.putInteger(HomeSchool.mAppContext, "other_role_new_message_count", newMsgCount+parentClassList.size());
						EventBusManager.fireListener(EventBusConst.EVENT_TYPE_OTHER_ROLE_RECEIVE_NEW_MESSAGE);
					}
					
					break;
				case 10002:
					bd.putLong("pushTime", msg.pushTime);
					bd.putSerializable("class_info_message", msg);
					// Receives the bundle only after pushTime and the message are both put into
					// it.
					ClassMessageBusiness.saveClassMessageTips(bd);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_JOIN_CLASS_NOTIFY,bd);
					break;
				case 10003:
					bd.putLong("pushTime", msg.pushTime);
					if(msg.type==10003){
						mMessageData.addData(msg);
					}
					bd.putSerializable("class_info_message", msg);
					ClassMessageBusiness.saveClassMessageTips(bd);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_KICKOUT_CLASS_NOTIFY,bd);
					break;
				case 10004:
					bd.putLong("pushTime", msg.pushTime);
					if(msg.type==10004){
						mMessageData.addData(msg);
					}
					bd.putSerializable("class_info_message", msg);
					ClassMessageBusiness.saveClassMessageTips(bd);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_CHANGE_CLASS_NAME_NOTIFY,bd);
					break;
				// Unlike the neighbouring class-tip branches, no pushTime is put into the bundle
				// here.
				case 10005:
					mMessageData.addData(msg);
					bd.putSerializable("class_info_message", msg);
					ClassMessageBusiness.saveClassMessageTips(bd);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_DISMISS_CLASS_NOTIFY,bd);
					break;
				case 10006:
					bd.putLong("pushTime", msg.pushTime);
					mMessageData.addData(msg);
					bd.putSerializable("class_info_message", msg);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_KICKOUT_SELF_NOTIFY,bd);
					break;
				// Event-only types: nothing is stored or acknowledged.
				case 10008:
					bd.putSerializable("msg_comment", msg);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_MSG_DEL_COMMENT, bd);
					break;
				case 10009:
					MessageRevokePushParser mrpParser = new MessageRevokePushParser();
					// The revoke details are parsed from msg.data and applied to the stored
					// message before listeners are told.
					MessageRevokePushBean revokeBean = mrpParser.parser(msg.data);
					ClassMessageBusiness.updateRevokeMessage(revokeBean);
					bd.putSerializable("message_revoke", revokeBean);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_MSG_HAS_REVOKED, bd);
					break;
				case 10010:
					bd.putSerializable("push_message", msg);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_CLASS_MEMBER_COUNT_CHANGE, bd);
					break;
				case 10011:
					// Follows the same acknowledge, store, notify and fire steps as 10012 and
					// 10013; those two share showInviteResultNotification and differ only in the
					// event fired.
					MessageBusiness.sendPushAck(HomeSchool.mAppContext, msg.id);
					bd.putLong("pushTime", msg.pushTime);
					mMessageData.addData(msg);
					bd.putSerializable("class_info_message", msg);
					JoinClassNotification.getInstance().showJoinClassNotification(context, msg);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_VERITY_JOIN_CLASS_NOTIFY,bd);
					break;
				case 10012:
					MessageBusiness.sendPushAck(HomeSchool.mAppContext, msg.id);
					bd.putLong("pushTime", msg.pushTime);
					mMessageData.addData(msg);
					JoinClassNotification.getInstance().showInviteResultNotification(context, msg);
					bd.putSerializable("class_info_message", msg);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_REFUSE_JOIN_CLASS_NOTIFY,bd);
					break;
				case 10013:
					MessageBusiness.sendPushAck(HomeSchool.mAppContext, msg.id);
					bd.putLong("pushTime", msg.pushTime);
					mMessageData.addData(msg);
					bd.putSerializable("class_info_message", msg);
					JoinClassNotification.getInstance().showInviteResultNotification(context, msg);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_ACCEPT_JOIN_CLASS_NOTIFY, bd);
					break;
				case 20001:
					// Counts feedback replies kept in preferences, for example a missing value
					// reads as 0 and is saved as 1.
					int newMsgCount = PreferenceUtil.getInteger(HomeSchool.mAppContext, "new_feedback_reply_count", 0);
					PreferenceUtil.putInteger(HomeSchool.mAppContext, "new_feedback_reply_count", newMsgCount+1);
					EventBusManager.fireListener(EventBusConst.EVENT_TYPE_RECEIVE_NEW_FEEDBACK_REPLY);
					break;
				// Unrecognised types are dropped silently, with no storage, acknowledgement or
				// event.
				default:break;
			}
		}
	}

}
