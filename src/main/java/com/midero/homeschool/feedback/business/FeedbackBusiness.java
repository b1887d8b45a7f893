/*
 * Static helpers that send the feedback screens' HTTP requests and turn each NetTask callback into
 * a numbered onRefreshView call. Each method builds a NetCore with a fixed endpoint, adds query or
 * path values, picks GET or POST, and runs it with a parser matched to the response. doStart
 * reports a start code with null, onError reports a fail code with res.getError(), and doInUI
 * reports a success code with the parsed BaseType. onCancelled is empty, so a cancelled request
 * gives the listener no closing code after its start code.
 */
package com.midero.homeschool.feedback.business;

import android.content.Context;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.feedback.bean.FeedbackGlobalObject;
import com.midero.homeschool.feedback.parse.ContactParentListParser;
import com.midero.homeschool.feedback.parse.GetRemindSMSParser;
import com.midero.homeschool.feedback.parse.MessageFeedbackParser;
import com.midero.homeschool.feedback.parse.SendRemindSmsParser;
import com.midero.homeschool.feedback.parse.TeacherInfoParser;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;

public class FeedbackBusiness {

	/**
	 * Uses the bare codes 60, 61 and 62 for start, failure and success, which
	 * MsgFeedbackDetailFragment.onRefreshView switches on. Unlike the other methods, it never
	 * checks listener for null, so listener must not be null here.
	 */
	public static void getConfirmAndCheckData(Context context,
			String msgId, final IBaseRefreshViewListener listener) {
		NetCore net = new NetCore("http://napi.eduapp.example/api/v2/clazz_messages/message_confirm_data");
		// msgId is sent under the plural key message_ids; the detail fragment passes the single id
		// taken from its intent.
		net.addParam("message_ids", msgId);
		net.setMethod("GET");
		net.execuse(new MessageFeedbackParser(), null, new NetTask(context) {
			@Override
			public void onError(Response res) {
				listener.onRefreshView(61,
						res.getError());
			}
			@Override
			public void onCancelled() {
			}
			@Override
			public void doInUI(BaseType br, Integer transfer) {
				listener.onRefreshView(62,
						br);
			}
			@Override
			public void doStart() {
				listener.onRefreshView(60, null);
			}
		});
	}
	
	
	/**
	 * Queries the same phone_book endpoint as getContactInfo, but it filters by student_ids and
	 * parses with ContactParentListParser. Every callback is skipped when listener is null.
	 */
	public static void getParentListInfo(Context context, String classId,String studentIds, final IBaseRefreshViewListener listener){
		NetCore nc = new NetCore("http://napi.eduapp.example/api/v2/phone_book");
		nc.addParam("clazz_id",classId);
		nc.addParam("student_ids",studentIds);
		nc.setMethod("GET");
		nc.execuse(new ContactParentListParser(), null, new NetTask(context) {
			@Override
			public void onError(Response res) {
				if (listener != null) {
					listener.onRefreshView(FeedbackGlobalObject.GET_STUDENT_PARENT_INFO_FAIL, res.getError());
				}
			}
			@Override
			public void onCancelled() {
			}
			@Override
			public void doInUI(BaseType br, Integer transfer) {
				if (listener != null) {
					listener.onRefreshView(FeedbackGlobalObject.GET_STUDENT_PARENT_INFO_SUCCESS, br);
				}
			}
			@Override
			public void doStart() {
				if (listener != null) {
					listener.onRefreshView(FeedbackGlobalObject.GET_STUDENT_PARENTS_INFO_START, null);
				}
			}
		});
	}

    /**
     * 按用户id获取通讯录联系方式
     * @param context
     * @param classId
     * @param userId
     * @param listener
     */
    public static void getContactInfo(Context context, String classId,String userId, final IBaseRefreshViewListener listener){
        // Same endpoint as getParentListInfo, but filtered by user_ids instead and parsed by
        // TeacherInfoParser, so its results come back under the GET_TEACHER_INFO codes.
        NetCore nc = new NetCore("http://napi.eduapp.example/api/v2/phone_book");
        nc.addParam("clazz_id",classId);
        nc.addParam("user_ids",userId);
        nc.setMethod("GET");
        nc.execuse(new TeacherInfoParser(), null, new NetTask(context) {
            @Override
            public void onError(Response res) {
                if (listener != null) {
                    listener.onRefreshView(FeedbackGlobalObject.GET_TEACHER_INFO_FAIL, res.getError());
                }
            }
            @Override
            public void onCancelled() {
            }
            @Override
            public void doInUI(BaseType br, Integer transfer) {
                if (listener != null) {
                    listener.onRefreshView(FeedbackGlobalObject.GET_TEACHER_INFO_SUCCESS, br);
                }
            }
            @Override
            public void doStart() {
                if (listener != null) {
                    listener.onRefreshView(FeedbackGlobalObject.GET_TEACHER_INFO_START, null);
                }
            }
        });
    }

    /**
     * 获取家校反馈短信提醒模板
     * @param context
     * @param messageId
     * @param remindType 提醒类型
     * @param listener
     */
    public static void getRemindSMSTemplate(Context context,String messageId, int remindType,final IBaseRefreshViewListener listener){
        // The template GET and the sending POST below share this URL; they differ only in method,
        // parser and the student_ids list that the POST adds.
        NetCore nc = new NetCore("http://napi.eduapp.example/api/v2//clazz_messages/{message_id}/remind");
        nc.addPath("message_id",messageId);
        nc.addParam("remind_type",remindType);
        nc.setMethod("GET");
        nc.execuse(new GetRemindSMSParser(), null, new NetTask(context) {
            @Override
            public void onError(Response res) {
                if (listener != null) {
                    listener.onRefreshView(FeedbackGlobalObject.GET_REMIND_SMS_TEMPLATE_FAIL, res.getError());
                }
            }
            @Override
            public void onCancelled() {
            }
            @Override
            public void doInUI(BaseType br, Integer transfer) {
                if (listener != null) {
                    listener.onRefreshView(FeedbackGlobalObject.GET_REMIND_SMS_TEMPLATE_SUCCESS, br);
                }
            }
            @Override
            public void doStart() {
                if (listener != null) {
                    listener.onRefreshView(FeedbackGlobalObject.GET_REMIND_SMS_TEMPLATE_START, null);
                }
            }
        });
    }

    /**
     * 家校反馈短信提醒
     * @param context
     * @param messageId
     * @param reminderIds 提醒的学生id
     * @param remindType 提醒类型
     * @param listener
     */
    public static void sendRemindSms(Context context,String messageId, String reminderIds,int remindType,final IBaseRefreshViewListener listener){
        // Sends to the same remind URL as getRemindSMSTemplate, but as a POST carrying
        // student_ids. Its outcome is reported with the POST_REMIND_SMS_TEMPLATE codes even though
        // this call sends rather than fetches.
        NetCore nc = new NetCore("http://napi.eduapp.example/api/v2//clazz_messages/{message_id}/remind");
        nc.addPath("message_id",messageId);
        nc.addParam("remind_type",remindType);
        nc.addParam("student_ids",reminderIds);
        nc.setMethod("POST");
        nc.execuse(new SendRemindSmsParser(), null, new NetTask(context) {
            @Override
            public void onError(Response res) {
                if (listener != null) {
                    listener.onRefreshView(FeedbackGlobalObject.POST_REMIND_SMS_TEMPLATE_FAIL, res.getError());
                }
            }
            @Override
            public void onCancelled() {
            }
            @Override
            public void doInUI(BaseType br, Integer transfer) {
                if (listener != null) {
                    listener.onRefreshView(FeedbackGlobalObject.POST_REMIND_SMS_TEMPLATE_SUCCESS, br);
                }
            }
            @Override
            public void doStart() {
                if (listener != null) {
                    listener.onRefreshView(FeedbackGlobalObject.POST_REMIND_SMS_TEMPLATE_START, null);
                }
            }
        });
    }

}
