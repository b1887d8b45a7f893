/*
 * Publishes one class message: it is first stored locally as pending, any picture attachments are
 * uploaded, then the message is posted as JSON and the outcome is written to both the message
 * table and the latest-message table. The fields mClassMsg, msgPosition and
 * mNoeedUploadAttachments are shared by publish(ClassMsg, int), the upload callbacks and the
 * network callbacks, so starting a second publish on the same instance before the first ends
 * overwrites them. Results reach the screen through event-bus refresh events carrying the list
 * position and the message.
 */
package com.midero.homeschool.message.business;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.message.bean.Attachment;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.EventItemAttachment;
import com.midero.homeschool.message.bean.HomeworkAttachment;
import com.midero.homeschool.message.bean.LatestClassMessage;
import com.midero.homeschool.message.bean.PictureAttachment;
import com.midero.homeschool.message.parser.ClassMsgParser;
import com.midero.homeschool.net.core.NetCore;
import com.midero.homeschool.net.core.NetTask;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.processor.DataProcessor;
import com.midero.homeschool.processor.DataProcessorManager;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;
import com.midero.homeschool.provider.data.LatestClassMessageDataBaseHelper;
import com.midero.homeschool.upload.UploadHandler;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePublishHandler {

	private Context mContext;
	private ClassMsg mClassMsg;
	private int msgPosition;
	private UploadHandler mUploadHandler;
	/**
	 * Non-picture attachments set aside while pictures upload; they are added back to the message
	 * the upload handler returns.
	 */
	private List<Attachment> mNoeedUploadAttachments;
	private ClassMsgDataBaseHelper mClassMsgDataBaseHelper;
	private LatestClassMessageDataBaseHelper mLatestClassMessageDataBaseHelper;

	public MessagePublishHandler(Context context) {
		mContext = context;
		mUploadHandler = new UploadHandler(mContext);
		mNoeedUploadAttachments = new ArrayList<Attachment>();
		mClassMsgDataBaseHelper = (ClassMsgDataBaseHelper) DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class);
		mLatestClassMessageDataBaseHelper = (LatestClassMessageDataBaseHelper) DataBaseHelper.getInstance().getDAO(LatestClassMessageDataBaseHelper.class);
		// Both callbacks replace mClassMsg with the uploader's copy and re-append the set-aside
		// attachments, because only the picture list was handed to the uploader. Success goes on
		// to the network post; failure marks the message failed and fires a refresh event.
		mUploadHandler.setUploadCallBack(new UploadHandler.UploadCallBack() {

			@Override
			public void uploadSuccess(ClassMsg classMsg) {
				mClassMsg = classMsg;
				mClassMsg.attachments.addAll(mNoeedUploadAttachments);
				publish(generatePublishJson());
			}

			@Override
			public void uploadFail(ClassMsg classMsg) {
				mClassMsg = classMsg;
				mClassMsg.attachments.addAll(mNoeedUploadAttachments);
				setMessagePublishFail();
				Bundle bd = new Bundle();
				bd.putInt("position", msgPosition);
				bd.putSerializable("classMsg", mClassMsg);
				EventBusManager.fireListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE, bd);
			}
		});
	}

	/**
	 * Posts the JSON as the "message" parameter to the class's message endpoint; mClassMsg must
	 * already be set, since its classId fills the path.
	 */
	public void publish(String publishContent) {
		NetCore core = new NetCore("http://api.homeschool.example/api/v2/clazz_messages/{clazz_id}");
		core.addPath("clazz_id", mClassMsg.classId);
		core.addParam("message", publishContent);
		core.setMethod("POST");
		// The processor takes the message parsed from the server reply and records success in both
		// tables with it.
		core.execuse(new ClassMsgParser(), new DataProcessorManager().addProcessor(new DataProcessor() {
			@Override
			protected BaseType process(BaseType data) {
				ClassMsg classMsg = (ClassMsg) data;
				setMessagePublishSuccess(classMsg);
				return data;
			}

		}), new NetTask(mContext) {

			@Override
			public void onError(Response response) {
				// Marks the message failed and fires the same refresh event as an upload failure,
				// so the list can redraw the row at msgPosition.
				setMessagePublishFail();
				Bundle bd = new Bundle();
				bd.putInt("position", msgPosition);
				bd.putSerializable("classMsg", mClassMsg);
				EventBusManager.fireListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE, bd);
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void doInUI(BaseType data, Integer transfer) {
				Bundle bd = new Bundle();
				bd.putInt("position", msgPosition);
				bd.putSerializable("classMsg", mClassMsg);
				// After the success event, an analytics event is logged whose "pkg" value joins
				// the message id, a fixed "0", the current time and the publisher id with " | ".
				EventBusManager.fireListener(EventBusConst.EVENT_TYPE_REFRESH_MESSAGE_PUBLISH_SUCCESS, bd);
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pkg", String.format("%s | %s | %s | %s", mClassMsg.messageId, "0", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(new Date()), mClassMsg.publisherId));
				if(null!=MessagePublishHandler.this.mContext){
					MobclickAgent.onEvent(MessagePublishHandler.this.mContext, "test_ms_msg_send_count", map);
				}
			}

			@Override
			public void doStart() {
			}
		});
	}

	public void publish(ClassMsg classMsg, int position) {
		this.mClassMsg = classMsg;
		msgPosition = position;

		// Saving as pending before any upload or network call keeps the message in local storage
		// even if sending fails later.
		addMessageToDb();

		// Type 2 marks a picture message: image attachments go to the uploader and the rest wait
		// in mNoeedUploadAttachments, with publishing resumed in the upload callback. Other types
		// post at once.
		if (2 == mClassMsg.attachmentType) {
			List<PictureAttachment> attachments = new ArrayList<PictureAttachment>();
			// Cleared on each publish so attachments left from an earlier message are not
			// appended.
			mNoeedUploadAttachments.clear();

			for (Attachment attachment : mClassMsg.attachments) {
				if (Attachment.ATTACHMENT_TYPE_IMG.equals(attachment.type)) {
					attachments.add((PictureAttachment)attachment);
				}else {
					mNoeedUploadAttachments.add(attachment);
				}
			}

			mUploadHandler.startUpload(classMsg, attachments);
		} else {
			publish(generatePublishJson());
		}
	}

	public String generatePublishJson() {
		JSONObject jsonObject = new JSONObject();

		try {
			// The title is wrapped as "#title#"; title "T" and body "hi" give "#T#hi". When the
			// body parses as a JSON array, the text field carries only the title (or "") and the
			// array moves into a number-list attachment.
			if (!TextUtils.isEmpty(mClassMsg.title)) {
				if (ClassMessageDataOperation.isFormatContent(mClassMsg.content)) {
					jsonObject.put("content", String.format("#%s#", mClassMsg.title));
					// Each call appends a new attachment to mClassMsg.attachments, which are
					// serialized further down.
					addEventItemAttachment();
				} else {
					jsonObject.put("content", String.format("#%s#%s", mClassMsg.title, mClassMsg.content));
				}
			} else {
				if (ClassMessageDataOperation.isFormatContent(mClassMsg.content)) {
					jsonObject.put("content", "");
					addEventItemAttachment();

				} else {
					jsonObject.put("content", mClassMsg.content);
				}

			}

			jsonObject.put("confirm_status", mClassMsg.isNeedFeedback);
			// Runs after the content step so a number-list attachment added above is included.
			jsonObject.put("attachment", generateAttachmentJson(mClassMsg.attachments));
			jsonObject.put("message_key", mClassMsg.messageKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}

	/**
	 * Each attachment becomes an object with "type" and, for homework, image and number-list
	 * types, a "data" object; other types get only "type". A JSON error ends the loop and returns
	 * what was built so far.
	 */
	public JSONArray generateAttachmentJson(List<Attachment> attachments) {
		JSONArray arrayAttachment = new JSONArray();

		try {
			for (Attachment attachment : attachments) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("type", attachment.type);

				if (Attachment.ATTACHMENT_TYPE_HOMEWORK.equals(attachment.type)) {
					HomeworkAttachment hwAttachment = (HomeworkAttachment) attachment;
					JSONObject dataJson = new JSONObject();
					dataJson.put("book_name", hwAttachment.bookName);
					dataJson.put("book_id", hwAttachment.bookId);
					dataJson.put("use_time", hwAttachment.useTime);
					dataJson.put("topic_count", hwAttachment.topicCount);
					dataJson.put("press", hwAttachment.press);
					// topicsStr must hold JSON array text, or the exception ends the whole loop.
					dataJson.put("content_children", new JSONArray(hwAttachment.topicsStr));
					jsonObject.put("data", dataJson);
				} else if (Attachment.ATTACHMENT_TYPE_IMG.equals(attachment.type)) {
					PictureAttachment picAttachment = (PictureAttachment) attachment;
					JSONObject dataJson = new JSONObject();
					dataJson.put("format", picAttachment.format);
					dataJson.put("width", picAttachment.width);
					dataJson.put("height", picAttachment.height);
					dataJson.put("key", picAttachment.key);
					jsonObject.put("data", dataJson);
				} else if (Attachment.ATTACHMENT_TYPE_NUMBER_LIST.equals(attachment.type)) {
					EventItemAttachment eventItemAttachment = (EventItemAttachment) attachment;
					JSONObject dataJson = new JSONObject();
					dataJson.put("contents", new JSONArray(eventItemAttachment.toJson()));
					jsonObject.put("data", dataJson);
				}
				
				arrayAttachment.put(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return arrayAttachment;
	}

	/**
	 * Status 0 marks the latest-message entry pending; setMessagePublishFail and
	 * setMessagePublishSuccess write -1 and 1.
	 */
	public void addMessageToDb() {
		mClassMsgDataBaseHelper.addData(mClassMsg);

		LatestClassMessage latestClassMessage = new LatestClassMessage();
		latestClassMessage.messageId = mClassMsg.messageId;
		latestClassMessage.classId = mClassMsg.classId;
		latestClassMessage.status = 0;
		latestClassMessage.messageTime = mClassMsg.messageTime;
		latestClassMessage.messageContent = ClassMessageDataOperation.getLatestMessageContent(mClassMsg);
		mLatestClassMessageDataBaseHelper.updateLatestMessage(latestClassMessage);
	}

	public void setMessagePublishFail() {
		mClassMsg.sendStatus = -1;
		mClassMsgDataBaseHelper.setPublishFail(mClassMsg.messageId);
		LatestClassMessage latestClassMessage = new LatestClassMessage();
		latestClassMessage.messageId = mClassMsg.messageId;
		latestClassMessage.classId = mClassMsg.classId;
		latestClassMessage.status = -1;
		latestClassMessage.messageTime = mClassMsg.messageTime;
		latestClassMessage.messageContent = ClassMessageDataOperation.getLatestMessageContent(mClassMsg);
		mLatestClassMessageDataBaseHelper.updateLatestMessage(latestClassMessage);
	}

	public void setMessagePublishSuccess(ClassMsg classMsg) {
		// The local id is kept before mClassMsg is replaced, so the row stored under it can be
		// updated to the server's message.
		String oldMessageId = mClassMsg.messageId;
		mClassMsg = classMsg;
		mClassMsg.sendStatus = 1;
		mClassMsgDataBaseHelper.setPublishSuccess(oldMessageId, mClassMsg);
		LatestClassMessage latestClassMessage = new LatestClassMessage();
		latestClassMessage.messageId = mClassMsg.messageId;
		latestClassMessage.classId = mClassMsg.classId;
		latestClassMessage.status = 1;
		latestClassMessage.messageTime = mClassMsg.messageTime;
		latestClassMessage.messageContent = ClassMessageDataOperation.getLatestMessageContent(mClassMsg);
		mLatestClassMessageDataBaseHelper.updateLatestMessage(latestClassMessage);
	}
	
	public void addEventItemAttachment() {
		EventItemAttachment attachment = new EventItemAttachment();
		attachment.type = Attachment.ATTACHMENT_TYPE_NUMBER_LIST;
		// Each call in this class comes after isFormatContent has confirmed the body parses as a
		// JSON array.
		attachment.fromJson(mClassMsg.content);
		mClassMsg.attachments.add(attachment);
	}
}
