/*
 * Turns a JSON payload into an InviteMsg, and offers a static helper that extracts the message
 * text from a class tip payload.
 */
package com.midero.homeschool.invite.parser;

import com.midero.homeschool.invite.bean.InviteMsg;
import com.midero.homeschool.msg.bean.PushMsgClassMsgTips;
import com.midero.homeschool.msg.parser.ClassMessageTipsParser;
import com.midero.homeschool.net.core.IParser;

import org.json.JSONObject;

public class InviteMsgParser implements IParser {

	@Override
	public InviteMsg parser(String protocol) {
		InviteMsg msg = new InviteMsg();
		try{
			JSONObject obj = new JSONObject(protocol);
			msg.classId = obj.optString("classId");
			msg.inviteName = obj.optString("inviteName");
			msg.className = obj.optString("className");
		}
		 catch (Exception e) {
			// On a parse failure the partly filled message is returned; fields not reached stay
			// null, while missing keys read as empty strings.
			return msg;
		}
		return msg;
	}
	
	
	public static String getClassTipContent(String content){
		String msg = ""; 
		PushMsgClassMsgTips tips  = new ClassMessageTipsParser().parser(content);
		if(tips != null){
			msg = tips.getMsg();
		}
		return msg;
	}
}
