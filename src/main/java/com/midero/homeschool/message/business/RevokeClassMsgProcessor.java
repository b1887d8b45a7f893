/*
 * Replaces a revoked class message with revoke text in the message table. When that message is
 * also the class's current latest message, it rewrites the latest-message summary to show the same
 * text. It runs as a DataProcessor step and returns the rewritten message rather than its input.
 */
package com.midero.homeschool.message.business;

import android.text.TextUtils;

import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.LatestClassMessage;
import com.midero.homeschool.processor.DataProcessor;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;
import com.midero.homeschool.provider.data.LatestClassMessageDataBaseHelper;

public class RevokeClassMsgProcessor extends DataProcessor {
	private String revokeText;
	private ClassMsg classMsg;
	
	public RevokeClassMsgProcessor(ClassMsg classMsg, String revokeText){
		this.classMsg=classMsg;
		this.revokeText=revokeText;
	}
	
	@Override
	public BaseType process(BaseType data) {
		ClassMsgDataBaseHelper helper = (ClassMsgDataBaseHelper) DataBaseHelper.getInstance().getDAO(
				ClassMsgDataBaseHelper.class);

		// Deleting and then re-adding stores the message with its other fields kept, but with type
		// 0 and the revoke text as content.
		helper.deleteData(classMsg);
		classMsg.type=0;
		// 把原来的消息改成保存消息撤回的内容。
		classMsg.content=revokeText;
		helper.addData(classMsg);
		
		LatestClassMessageDataBaseHelper latestHelper=(LatestClassMessageDataBaseHelper) DataBaseHelper.getInstance()
				.getDAO(LatestClassMessageDataBaseHelper.class);
		LatestClassMessage dbMessage = new LatestClassMessage();
		dbMessage.classId = classMsg.classId;
		if(TextUtils.isEmpty(dbMessage.classId)){
			// 没有班级，不更新最新消息。
			return classMsg;
		}
		dbMessage = latestHelper.findData(dbMessage);
		// Only a summary whose latest id matches the revoked message is touched, so revoking an
		// older message leaves it alone. Type is 0 here from the rewrite above, so this branch
		// runs.
		if(dbMessage.messageId!=null&&dbMessage.messageId.equals(classMsg.messageId)){
//			如果是原来最新的消息，那么需要更新。
			dbMessage.latestOperationTime = classMsg.messageTime;
			if (classMsg.type==0) {
				dbMessage.messageContent = classMsg.content;
				dbMessage.messageTime = classMsg.messageTime;
				dbMessage.status = 1;
				latestHelper.updateLatestMessage(dbMessage);
			} 
		}
		return classMsg;
	}

}
