/*
 * Opens the detail screen that matches a push message's type, reading the ids it needs from the
 * message's data JSON. Topped, liked and commended feedback notices all read message_id, clazz_id,
 * student_id and confirm_message_id, then open FeedbackDetailActivity with mode 1 and no sender.
 * The comment-about-me feedback notice reads confirm_message_id from the nested meta_data object
 * and adds sender details. Post comments go to PostDetailActivity and eagle owl comments to
 * EagleboyDetailActivity.
 */
package com.midero.homeschool.message.biz;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.activity.FeedbackDetailActivity;
import com.midero.homeschool.cls.activity.PostDetailActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.eagleboy.activity.EagleboyDetailActivity;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;
import com.midero.homeschool.ypush.service.task.TaskConfig;

import java.lang.ref.WeakReference;

/**
 * 进行消息跳转
 *
 */
public class MessageGotoBiz {
	
	/****************************************单例**********************************/
		private static WeakReference<MessageGotoBiz> _biz;
		/**
		 * Same weakly held singleton as MessageBiz; the class keeps no instance state, so a
		 * recreated instance is equivalent.
		 */
		private static final Object _lock = new Object();
		
		public static MessageGotoBiz getInstance() {
			synchronized (_lock) {
				MessageGotoBiz myBiz = null == _biz ? null : _biz.get();
				if(null == myBiz) {
					myBiz = new MessageGotoBiz();
					_biz = new WeakReference<MessageGotoBiz>(myBiz);
				}
				
				return myBiz;
			}
		}
		
		/*****************************Def or Impl**************************************/
		
		
		/**
		 * 跳转到响应的界面。
		 * @param activity 当前activity。
		 * @param messageBean 推送消息。
		 */
		public void to(BaseActivity activity, PushMessageBean messageBean) {
			// Types are compared one by one in this chain, and a type matching none of them
			// returns without launching anything.
			if(TaskConfig.TYPE_FEEDBACK_COMMENT_ABOUT_ME == messageBean.pushType ) {
				/*----反馈消息被评论、被表扬--*/
				String confirmStudentId = messageBean.data.get("message_confirm_student_id").getAsString();
				String clsId = messageBean.data.get("clazz_id").getAsString();
				// Unlike the three feedback branches below, the feedback id here comes from
				// meta_data.confirm_message_id rather than a top-level key, and the student id
				// from message_confirm_student_id.
				String feedbackId = messageBean.data.get("meta_data").getAsJsonObject().get("confirm_message_id").getAsString();
				String commentUserId = messageBean.data.get("message_id").getAsString() ;
				// Sender user id, student id and name are passed to the detail screen here; the
				// other feedback branches pass null in this position.
				FeedbackDetailActivity.FromUserBean fromUser = new FeedbackDetailActivity.FromUserBean();
				fromUser.fromUserId = messageBean.data.get("from_user_id").getAsString() ;
				fromUser.fromStuId = messageBean.data.get("from_student_id").getAsString();
				fromUser.fromUserName = messageBean.data.get("from_user_name").getAsString();
				FeedbackDetailActivity.launch(activity, 1, clsId, confirmStudentId, commentUserId, feedbackId, fromUser);
			} else if (TaskConfig.TYPE_CLASS_MESSAGE_FEEDBACK_TOPPED == messageBean.pushType) {
				//被置顶
				String commentUserId = messageBean.data.get("message_id").getAsString() ;
				String clsId = messageBean.data.get("clazz_id").getAsString();
				String studentId = messageBean.data.get("student_id").getAsString();
				String feedbackId = messageBean.data.get("confirm_message_id").getAsString();
				FeedbackDetailActivity.launch(activity, 1, clsId, studentId, commentUserId, feedbackId, null);
			} else if (TaskConfig.TYPE_CLASS_MESSAGE_FEEDBACK_LIKED == messageBean.pushType) {
				//被点赞时
				String commentUserId = messageBean.data.get("message_id").getAsString() ;
				String clsId = messageBean.data.get("clazz_id").getAsString();
				String studentId = messageBean.data.get("student_id").getAsString();
				String feedbackId = messageBean.data.get("confirm_message_id").getAsString();
				FeedbackDetailActivity.launch(activity, 1, clsId, studentId, commentUserId, feedbackId, null);
			} else if (TaskConfig.TYPE_CLASS_MESSAGE_FEEDBACK_COMMENDED == messageBean.pushType) {
				//被表扬
				String commentUserId = messageBean.data.get("message_id").getAsString() ;
				String clsId = messageBean.data.get("clazz_id").getAsString();
				String studentId = messageBean.data.get("student_id").getAsString();
				String feedbackId = messageBean.data.get("confirm_message_id").getAsString();
				FeedbackDetailActivity.launch(activity, 1, clsId, studentId, commentUserId, feedbackId, null);
			} else if (TaskConfig.TYPE_MSG_COMMENT_ABOUT_ME == messageBean.pushType) {
				//被评论时
				this.gotoPostDetail(activity,messageBean);
			} else if (TaskConfig.TYPE_EAGLE_OWL_MESSAGE_COMMENT == messageBean.pushType) {
				// Only owl_id is read, and it is the sole argument the eagle owl detail screen
				// gets.
				String eagelOwlId = messageBean.data.get("owl_id").getAsString();
				EagleboyDetailActivity.launch(activity, eagelOwlId);
			}
		}
		
		/****
		 * 跳转到信息详细界面
		 * @param activity
		 * @param messageBean
		 */
		private void gotoPostDetail(BaseActivity activity,PushMessageBean messageBean){
			String postId = messageBean.data.get("message_id").getAsString();
			ClassInfo classInfo = null;
			// clazz_id is optional: when it is present, a ClassInfo carrying just that id is
			// passed; otherwise null is passed.
			if (messageBean.data.has("clazz_id")) {
				classInfo = new ClassInfo() ;
			   String clsId = messageBean.data.get("clazz_id").getAsString();
			   classInfo.oid = clsId;
			}
			// Opens post detail with mode 2 and the message_id value as the post id.
			PostDetailActivity.launch(activity, 2,postId, "", null, classInfo);
		}
}
