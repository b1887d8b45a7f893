/*
 * Message constants, and conversions between the protocol's integer message-type codes and
 * enumMsgType. The two converters are inverses for the four codes 1, 2, 4 and 8, which are powers
 * of two. Any other input falls back to homework on both sides. The class also holds sentinel ids,
 * visibility-type codes and read-state codes.
 */
package com.midero.homeschool.define;

public class MsgDefine {
	
	//初始化消息id
	public static int INVALID_MSG_ID = -1;
	//初始化回复消息id
	public static int INVALID_REPLY_INFO_ID = -1;
	
	//接收/发送对象类型: 1--全体成员 2--所有学生 3--所有老师 4--部分成员
	public static int VISIBLE_TYPE_ALL = 1;
	public static int VISIBLE_TYPE_ALL_STUDENT = 2;
	public static int VISIBLE_TYPE_ALL_TEACHER = 3;
	public static int VISIBLE_TYPE_PART = 4;
	
	//消息阅读状态 1-已读 2-未读
	public static int READED = 1;
	public static int UNREAD = 2;
	
	//系统通知子类型
	public enum enumSysNotifyType{
		NOTIFY_REQ_JOIN_CLASS,			//请求加入班级
		NOTIFY_JOIN_CLASS_SUCC,			//加入班级成功通知
		NOTIFY_JOIN_CLASS_FAIL,			//加入班级失败通知
	}
	
	//消息类型
	public enum enumMsgType {
		MSG_NOTIFY,
		MSG_CLASS_DISCUSS,
		MSG_COMMON_DISCUSS,
		MSG_HOMEWORK
	}
	
	//协议消息类型: 1--系统通知 2--班级讨论 4--普通讨论 8--作业
	public static enumMsgType ConverToEnumMsgType(int nMsgType){
		// Unknown codes fall back to MSG_HOMEWORK, because the assert below only fires when
		// assertions are enabled; for example, 3 returns MSG_HOMEWORK.
		enumMsgType oMsgType = enumMsgType.MSG_HOMEWORK;
		
		switch(nMsgType){
		case 1:{
			oMsgType = enumMsgType.MSG_NOTIFY;
		}
			break;
		case 2:{
			oMsgType = enumMsgType.MSG_CLASS_DISCUSS;
		}
			break;
		case 4:{
			oMsgType = enumMsgType.MSG_COMMON_DISCUSS;
		}
			break;
		case 8:{
			oMsgType = enumMsgType.MSG_HOMEWORK;
		}
			break;
		default: assert(false);
		}
		
		return oMsgType;
	}
	
	public static int ConvertToMsgTypeOfProtocol(MsgDefine.enumMsgType oMsgType){
		// Defaults to 8, so a null argument also fails every comparison and returns 8, matching
		// the homework fallback of the converter above.
		int nMsgType = 8;
		
		if(oMsgType == enumMsgType.MSG_HOMEWORK){
			nMsgType = 8;
		}else if(oMsgType == enumMsgType.MSG_NOTIFY){
			nMsgType = 1;
		}else if(oMsgType == enumMsgType.MSG_CLASS_DISCUSS){
			nMsgType = 2;
		}else if(oMsgType == enumMsgType.MSG_COMMON_DISCUSS){
			nMsgType = 4;
		}else{
			assert(false);
		}
		
		return nMsgType;
	}
	
}
