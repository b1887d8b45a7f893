/*
 * Folds a freshly received batch of class messages into the stored latest-message summary for one
 * class, then returns the batch unchanged. The processor is built with the class id and runs as a
 * DataProcessor step; an empty batch leaves the database untouched.
 */
package com.midero.homeschool.message.business;

import android.content.Context;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.LatestClassMessage;
import com.midero.homeschool.processor.DataProcessor;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.LatestClassMessageDataBaseHelper;

public class NewClassMessageProcessor extends DataProcessor {
	private String classId;
	private Context context;

	public NewClassMessageProcessor(String classId, Context context) {
		super();
		this.classId = classId;
		this.context = context;
	}

	@Override
	protected BaseType process(BaseType data) {
		
		// The input is cast to a Group of ClassMsg, and element 0 is taken as the newest. Example:
		// a stored unread count of 2 plus a batch of 3 becomes 5, and the summary takes the time,
		// id and content of element 0.
		Group<ClassMsg> msgs = (Group<ClassMsg>) data;
		
		if(msgs.size()!=0){
			LatestClassMessageDataBaseHelper helper = (LatestClassMessageDataBaseHelper) DataBaseHelper
					.getInstance().getDAO(LatestClassMessageDataBaseHelper.class);
			LatestClassMessage dbMessage = new LatestClassMessage();
			dbMessage.classId = classId;
			dbMessage = helper.findData(dbMessage);
			dbMessage.unReadMessageCount+=msgs.size();
			ClassMsg newestMessage = msgs.get(0);
			dbMessage.messageTime = newestMessage.messageTime;
			dbMessage.messageId = newestMessage.messageId;
			dbMessage.messageContent = ClassMessageDataOperation.getLatestMessageContent(newestMessage);
			dbMessage.status = 1;
			helper.updateLatestMessage(dbMessage);
		}
		return data;
	}

}
