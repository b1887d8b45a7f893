/*
 * Holds process-wide static state for the class message screens, plus the integer codes that mark
 * the start, failure and success of each request. The mutable fields are plain public statics with
 * no synchronization, so every reader and writer shares one copy and the last write wins. Each
 * code value declared here is distinct, so all of them can be told apart in one switch.
 */
package com.midero.homeschool.clazz.message.bean;

import com.midero.homeschool.clazz.bean.ChildClassInfo;

import java.util.HashSet;

public class ClassMessageGlobalObject {
	// 当前所处的班级位置
	public static int globalCurClassIndex;
	// 当前会话班级的ID
	public static String CUR_TALK_CLASS_ID = "";
	// 当前会话班级的身份ID
	public static String CUR_TALK_CHILD_ID = "";
	//当前刷新的ITEM
	public static int globalCurClassMsgListRefreshPosition;
	// 获取最近的班级消息状态：GET_LATEST_MSG_START、GET_LATEST_MSG_SUCCESS、 GET_LATEST_MSG_FAIL
	public static final int GET_LATEST_MSG_START = 59;
	/**
	 * The start code 59 sits next to the 50s while its failure and success partners are 510 and
	 * 511; a new code must avoid every value already taken, 50 to 59 and 510 to 548.
	 */
	public static final int GET_LATEST_MSG_FAIL = 510;
	public static final int GET_LATEST_MSG_SUCCESS = 511;
	// 设置最近消息动作开始、成功、失败
	public static final int SET_LATEST_MSG_TIME_START = 512;
	public static final int SET_LATEST_MSG_TIME_FAIL = 513;
	public static final int SET_LATEST_MSG_TIME_SUCCESS = 514;
	// 获取班级消息状态开始、失败、成功
	public static final int GET_CLASS_MSG_BEFORE_START = 515;
	public static final int GET_CLASS_MSG_BEFORE_FAIL = 516;
	public static final int GET_CLASS_MSG_BEFORE_SUCCESS = 517;
	// 获取互动作业签名
	public static final int GET_HW_SIG_SUCCESS = 518;
	// 获取用户的读书信息状态：成功
	public static final int GET_NOTE_READ_INFO_SUCCESS = 519;
	// 获取可读书列表开始、失败、成功
	public static final int GET_BOOK_LIST_START = 520;
	public static final int GET_BOOK_LIST_FAIL = 521;
	public static final int GET_BOOK_LIST_SUCCESS = 522;
	// 获取读书内容开始、失败、成功
	public static final int GET_BOOK_CONTENT_START = 523;
	public static final int GET_BOOK_CONTENT_FAIL = 524;
	public static final int GET_BOOK_CONTENT_SUCCESS = 525;
	// 布置作业开始、失败、成功
	public static final int PUBLISH_HOMEWORK_START = 526;
	public static final int PUBLISH_HOMEWORK_FAIL = 527;
	public static final int PUBLISH_HOMEWORK_SUCCESS = 528;
	// 获取班级班级消息开始、失败、成功
	public static final int GET_CLASSHISMSG_START = 529;
	public static final int GET_CLASSHISMSG_FAIL = 530;
	public static final int GET_CLASSHISMSG_SUCCESS = 531;
	// 获取评论列表开始、失败、成功
	public static final int GET_MSG_COMMENT_LIST_START = 532;
	public static final int GET_MSG_COMMENT_LIST_FAIL = 533;
	public static final int GET_MSG_COMMENT_LIST_SUCCESS = 534;
	// 获取孩子班级历史消息开始、失败、成功
	public static final int GET_CHILD_CLASSHISMSG_START = 535;
	public static final int GET_CHILD_CLASSHISMSG_FAIL = 536;
	public static final int GET_CHILD_CLASSHISMSG_SUCCESS = 537;
	// 撤回某条消息开始、失败、成功
	public static final int REVOKE_CLASS_MSG_START = 538;
	public static final int REVOKE_CLASS_MSG_FAIL = 539;
	public static final int REVOKE_CLASS_MSG_SUCCESS = 540;
	public static final int PUBLISH_COMMENT_FAIL = 541;
	public static final int PUBLISH_COMMENT_SUCCESS = 542;
	// 发布图文消息开始、失败、成功
	public static final int PUBLISH_MULTIMEDIA_START = 543;
	public static final int PUBLISH_MULTIMEDIA_FAIL = 544;
	public static final int PUBLISH_MULTIMEDIA_SUCCESS = 545;
	// 阅读我们的约定开始、失败、成功
	public static final int ADD_NOTICE_MSG_SIGN_START = 546;
	public static final int ADD_NOTICE_MSG_SIGN_FAIL = 547;
	public static final int ADD_NOTICE_MSG_SIGN_SUCCESS = 548;
	//note消息列表开始、失败、成功  53,54,55
	public static final int GET_MSG_LIST_FAIL = 54;
	public static final int GET_MSG_LIST_START = 53;
	public static final int GET_MSG_LIST_SUCCESS = 55;
	//阅读书的开始、失败、成功  56,57,58
	public static final int NOTE_READ_FAIL = 57;
	public static final int NOTE_READ_START = 56;
	public static final int NOTE_READ_SUCCESS = 58;
	// 发布note消息开始、失败、成功
	public static final int PUBLISH_NOTE_FAIL = 51;
	public static final int PUBLISH_NOTE_SUCCESS =52;
	public static final int PUBLISH_NOTE_START = 50;	

	/**
	 * Query suffix for a picture URL whose two %d slots take width then height, e.g.
	 * String.format(PICTURE_URL_SUFFIX, 200, 100) gives ?imageView2/5/w/200/h/100.
	 */
	public static final String PICTURE_URL_SUFFIX = "?imageView2/5/w/%d/h/%d";
	
	/**
	 * Shared sets of topic ID strings; as HashSets they drop duplicate IDs and keep no order.
	 */
	public static HashSet<String> topicIds = new HashSet<String>();
	public static HashSet<String> topicUsedIds = new HashSet<String>();
	public static HashSet<String> topicCurUsedIds = new HashSet<String>();
	/**
	 * Both start null and stay so until a caller assigns them, so readers must handle null.
	 */
	public static ChildClassInfo gloabalChildInfo = null;
	public static ClassItem globalClassItem = null;
}
