/*
 * Shared process-wide state and integer result codes for class-message operations. Most operations
 * get a START, FAIL and SUCCESS code, so a handler can switch on one int to learn which request
 * changed state and how. All the values shown are distinct; a new code must be checked against the
 * whole list, since the numbering is not contiguous. The non-final statics are plain mutable
 * fields that any caller may read or overwrite.
 */
package com.midero.homeschool.message.bean;

public class ClassMessageGlobalObject {
	/**
	 * Mutable and shared by every caller in the process; starts at 0 and nothing here resets it.
	 */
	public static int globalCurClassMsgListRefreshPosition = 0;
	/**
	 * The first three groups are offsets from their START, e.g. 50 gives FAIL 51 and SUCCESS 52;
	 * moving a START moves its pair too and can collide with the next group.
	 */
	public static final int GET_TEACHER_CLASS_MSG_CONFIRM_START = 50;
	public static final int GET_TEACHER_CLASS_MSG_CONFIRM_FAIL = GET_TEACHER_CLASS_MSG_CONFIRM_START + 1;
	public static final int GET_TEACHER_CLASS_MSG_CONFIRM_SUCCESS = GET_TEACHER_CLASS_MSG_CONFIRM_START + 2;

	public static final int GET_CLASS_MSG_VIEW_STATISTIC_START = 53;
	public static final int GET_CLASS_MSG_VIEW_STATISTIC_FAIL = GET_CLASS_MSG_VIEW_STATISTIC_START + 1;
	public static final int GET_CLASS_MSG_VIEW_STATISTIC_SUCCESS = GET_CLASS_MSG_VIEW_STATISTIC_START + 2;

	public static final int GET_PARENT_CLASS_MSG_CONFIRM_START = 56;
	public static final int GET_PARENT_CLASS_MSG_CONFIRM_FAIL = GET_PARENT_CLASS_MSG_CONFIRM_START + 1;
	public static final int GET_PARENT_CLASS_MSG_CONFIRM_SUCCESS = GET_PARENT_CLASS_MSG_CONFIRM_START + 2;

	/**
	 * From here the codes are literals, not offsets: this START is 59 but its FAIL is 510, so no
	 * code should be computed from another.
	 */
	public static final int GET_LATEST_MSG_START = 59;
	public static final int GET_LATEST_MSG_FAIL = 510;
	public static final int GET_LATEST_MSG_SUCCESS = 511;

	public static final int SET_LATEST_MSG_TIME_START = 512;
	public static final int SET_LATEST_MSG_TIME_FAIL = 513;
	public static final int SET_LATEST_MSG_TIME_SUCCESS = 514;

	public static final int GET_CLASS_MSG_BEFORE_START = 515;
	public static final int GET_CLASS_MSG_BEFORE_FAIL = 516;
	public static final int GET_CLASS_MSG_BEFORE_SUCCESS = 517;
	/**
	 * These two codes have only a success value, with no START or FAIL partner.
	 */
	public static final int GET_HW_SIG_SUCCESS = 518;// 这是获取单条作业查看条目的
	public static final int GET_NOTE_READ_INFO_SUCCESS = 519;// 获取按照图书获取查看状态

	public static final int GET_BOOK_LIST_START = 520;
	public static final int GET_BOOK_LIST_FAIL = 521;
	public static final int GET_BOOK_LIST_SUCCESS = 522;

	public static final int GET_BOOK_CONTENT_START = 523;
	public static final int GET_BOOK_CONTENT_FAIL = 524;
	public static final int GET_BOOK_CONTENT_SUCCESS = 525;

	public static final int PUBLISH_START = 526;
	public static final int PUBLISH_FAIL = 527;
	public static final int PUBLISH_SUCCESS = 528;

	public static final int GET_CLASSHISMSG_START = 529;
	public static final int GET_CLASSHISMSG_FAIL = 530;
	public static final int GET_CLASSHISMSG_SUCCESS = 531;

	public static final int GET_MSG_COMMENT_LIST_START = 532;
	public static final int GET_MSG_COMMENT_LIST_FAIL = 533;
	public static final int GET_MSG_COMMENT_LIST_SUCCESS = 534;

	public static final int SET_MESSAGE_LOOK_START = 535;
	public static final int SET_MESSAGE_LOOK_FAIL = 536;
	public static final int SET_MESSAGE_LOOK_SUCCESS = 537;

	public static final int REVOKE_CLASS_MSG_START = 538;
	public static final int REVOKE_CLASS_MSG_FAIL = 539;
	public static final int REVOKE_CLASS_MSG_SUCCESS = 540;

	/**
	 * The comment-publish group is split: FAIL 541 and SUCCESS 542 here, START 549 further down.
	 */
	public static final int PUBLISH_COMMENT_FAIL = 541;
	public static final int PUBLISH_COMMENT_SUCCESS = 542;
	public static final int GET_CONFIRM_STATISTIC_START = 543;
	public static final int GET_CONFIRM_STATISTIC_FAIL = 544;
	public static final int GET_CONFIRM_STATISTIC_SUCCESS = 545;

	public static final int MSG_SIGN_START = 546;
	public static final int MSG_SIGN_FAIL = 547;
	public static final int MSG_SIGN_SUCCESS = 548;

	public static final int PUBLISH_COMMENT_START = 549;
	/**
	 * The delete-comment codes 553 to 555 are declared before the comment-message codes 550 to
	 * 552, so declaration order does not follow value order.
	 */
	public static final int DEL_COMMENT_START = 553;
	public static final int DEL_COMMENT_FAIL = 554;
	public static final int DEL_COMMENT_SUCCESS = 555;


	public static final int GET_COMMENT_MESSAGE_START = 550;
	public static final int GET_COMMENT_MESSAGE_FAIL = 551;
	public static final int GET_COMMENT_MESSAGE_SUCCESS = 552;
	/**
	 * 图片路径后追加格式
	 * */
	public static final String PICTURE_URL_SUFFIX = "?imageView2/5/w/%d/h/%d";

	/**
	 * Mutable shared ids of the current class and child; any code in the process may overwrite
	 * them.
	 */
	public static String CUR_TALK_CLASS_ID = "";
	public static String CUR_TALK_CHILD_ID = "";

	/**
	 * Mutable shared count, starting at 0.
	 */
	public static int curClassParentCount = 0;

}
