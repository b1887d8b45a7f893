/*
 * Converts class-message attachments between object lists and JSON array text, and builds the
 * one-line preview shown for a message. Reading back rebuilds only homework and picture
 * attachments, so a serialize/deserialize round trip can lose other types. getLatestMessageContent
 * passes the body through getMessageContent, which uses isFormatContent to spot bodies that parse
 * as a JSON array and flattens them into readable name/value text.
 */
package com.midero.homeschool.message.business;

import android.text.TextUtils;

import com.midero.homeschool.message.bean.Attachment;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.EventItemAttachment;
import com.midero.homeschool.message.bean.HomeworkAttachment;
import com.midero.homeschool.message.bean.PictureAttachment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassMessageDataOperation {
	public static String attachmentSerialization(List<Attachment> attachments) {
		// Null or empty input returns the text of an empty array rather than null, so readers can
		// always parse the result.
		String attachmentStr = "[]";

		if (attachments != null && attachments.size() > 0) {
			JSONArray arrAttachment = new JSONArray();

			for (Attachment attachment : attachments) {
				JSONObject attachmentJson;

				try {
					// Each attachment is reparsed from its own toJson text; one that fails to
					// parse is logged and skipped, so the array can be shorter than the input
					// list.
					attachmentJson = new JSONObject(attachment.toJson());
					arrAttachment.put(attachmentJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			attachmentStr = arrAttachment.toString();
		}

		return attachmentStr;
	}

	public static List<Attachment> attachmentDeserialization(String attachmentStr) {
		List<Attachment> attachments = new ArrayList<Attachment>();

		// Null or empty text yields an empty list, never null.
		if (!TextUtils.isEmpty(attachmentStr)) {
			JSONArray arrAttachment;
			try {
				arrAttachment = new JSONArray(attachmentStr);

				for (int i = 0; i < arrAttachment.length(); i++) {
					JSONObject attachmentJson = arrAttachment.getJSONObject(i);
					
					// Only the homework and image types are rebuilt; entries with any other or
					// missing "type" (optString gives "") are skipped silently.
					if (Attachment.ATTACHMENT_TYPE_HOMEWORK.equals(attachmentJson.optString("type"))) { 
						HomeworkAttachment attachment = new HomeworkAttachment();
						attachment.fromJson(attachmentJson.toString());
						attachments.add(attachment);
					}else if (Attachment.ATTACHMENT_TYPE_IMG.equals(attachmentJson.optString("type"))) {
						PictureAttachment attachment = new PictureAttachment();
						attachment.fromJson(attachmentJson.toString());
						attachments.add(attachment);
					}
				}
			} catch (JSONException e) {
				// A malformed array or a non-object element ends the loop here, returning only the
				// attachments parsed before it.
				e.printStackTrace();
			}
		}
		return attachments;
	}

	public static String getLatestMessageContent(ClassMsg classMsg) {
		String latestMessageContent = "";

		// Types 0, 2 and 1 give a plain, picture-tagged and homework-tagged preview; any other
		// value returns "". For example, publisher "A", type 2, title "T" and body "hi" give
		// "A：<图片>#T#hi".
		if (0 == classMsg.attachmentType) {
			if (!TextUtils.isEmpty(classMsg.title)) {
				latestMessageContent = classMsg.publisher + "：" + String.format("#%s#%s", classMsg.title, getMessageContent(classMsg.content));
			} else {
				latestMessageContent = classMsg.publisher + "：" + getMessageContent(classMsg.content);
			}
		} else if (2 == classMsg.attachmentType) {
			if (!TextUtils.isEmpty(classMsg.title)) {
				latestMessageContent = classMsg.publisher + "：" + "<图片>" + String.format("#%s#%s", classMsg.title, getMessageContent(classMsg.content));
			} else {
				latestMessageContent = classMsg.publisher + "：" + "<图片>" + getMessageContent(classMsg.content);
			}
		} else if (1 == classMsg.attachmentType) {
			if (!TextUtils.isEmpty(classMsg.title)) {
				latestMessageContent = classMsg.publisher + "：" + "<作业>" + String.format("#%s#%s", classMsg.title, getMessageContent(classMsg.content));
			} else {
				latestMessageContent = classMsg.publisher + "：" + "<作业>" + getMessageContent(classMsg.content);
			}
		}

		return latestMessageContent;
	}

	public static boolean isFormatContent(String content) {
		boolean formatContent = false;

		// A body counts as formatted only when it parses completely as a JSON array; the parsed
		// value is discarded.
		try {
			new JSONArray(content);
			formatContent = true;
		} catch (JSONException e) {

		}
		
		return formatContent;
	}

	public static String getMessageContent(String content) {
		if (isFormatContent(content)) {
			StringBuffer contentBuffer = new StringBuffer();
			EventItemAttachment attachment = new EventItemAttachment();
			attachment.fromJson(content);
			for (NameValuePair pair : attachment.contents) {
				contentBuffer.append(pair.getName());
				contentBuffer.append("、");
				contentBuffer.append(pair.getValue());
				contentBuffer.append("；");
			}

			// Drops the separator after the last pair, so pairs (1,a),(2,b) give "1、a；2、b"; with
			// no pairs the buffer is empty and nothing is removed.
			if (contentBuffer.length() > 1) {
				contentBuffer.deleteCharAt(contentBuffer.length() - 1);
			}

			content = contentBuffer.toString();
		}

		return content;
	}
}
