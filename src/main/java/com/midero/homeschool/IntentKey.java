/*
 * String constants that serve as shared key names, so code that stores a value under a key and
 * code that reads it back refer to the same text. No two constants here share a value, so each key
 * names one slot. The values mix snake_case and camelCase, and lookups match the exact text, so
 * "classId" and "class_id" would be different keys. Changing a value breaks any reader that still
 * uses the old text.
 */
package com.midero.homeschool;

public class IntentKey {
	public static final String ACCOUNT = "account";
	public static final String PASSWORD = "password";
	public static final String USER_ID = "user_id";
	public static final String URL = "url";
	public static final String USER_NAME = "username";
	public static final String CLASS_LIST = "class_list";
	/**
	 * The value is camelCase while its neighbours are snake_case, so write and read it only
	 * through this constant.
	 */
	public static final String CLASS_ID_LIST = "classIdList";
	public static final String SCHOOL_INFO = "schoolInfo";
	public static final String ACTIVITY = "activity";

	public static final String PICTURE_COUNT = "picture_count";
	public static final String HOMEWORK_ID = "homeworkId";
	public static final String CREATE_TIME = "createTime";
	public static final String PUSH_TIME = "pushTime";
	public static final String BOOK_NAME = "book_name";
	public static final String BOOK_ID = "bookId";
	public static final String HAS_CLASS = "has_class";
	/**
	 * The bare value "from" is short and generic, so use this constant rather than retyping the
	 * text, which keeps senders and readers matched.
	 */
	public static final String FROM = "from";
	public static final String BOOK_INFO = "bookInfo";
	public static final String CLASS_INFO = "classInfo";
	public static final String CLASS_ITEM = "class_item";
	public static final String IMAGE_FOLDER = "image_folder";
	public static final String IMAGE_FOLDERS = "image_folders";
	public static final String PREVIEW_MODE = "preview_mode";
	public static final String PUSH_SUCCESS = "push_success";
	/**
	 * The value is "from_add_picture", not text built from the constant's name, so searching for
	 * the name's words will not find the key.
	 */
	public static final String FROM_ADD_ATTACHMENT_MORE = "from_add_picture";
	public static final String PATHS = "paths";
	public static final String INDEX = "index";
	public static final String POSITION = "position";
	public static final String IS_NEED_FEEDBACK = "is_need_feedback";
	public static final String KNOW_STATE = "know_state";
	public static final String IS_ALL_FILES_UPLOAD_SUCCESS = "is_all_files_upload_success";
	public static final String CHILD_ID = "child_id";
	public static final String ROLE = "role";
	public static final String SYS_NOTICE = "sys_notice";
	public static final String SYS_NOTICES = "sys_notices";
	public static final String CLASS_DETAIL_INFO = "classDetailInfo";
	/**
	 * The name speaks of showing a camera, but the value is "from_album", and code matching raw
	 * keys must go by the value.
	 */
	public static final String IS_SHOW_CAMERA = "from_album";
	public static final String DATA = "data";
	public static final String MEMBER_ID = "memberId";
	public static final String SHARE_CONTENT = "shareContent";
	public static final String TOPIC = "topic";
	public static final String NEXT_STEP = "next_step";
	public static final String LISTVIEW_ITEM_HEIGHTS = "listview_item_heights";
	public static final String ACCOUNT_INFO_MODIFY_MODE = "account_info_modify_mode";
	public static final String HW_ATTACHMENT = "hw_attachment";
	public static final String IS_NEED_SWITCH_ROLE = "is_need_switch_role";
	public static final String CHILD_INFO_LIST = "child_info_list";
	public static final String CHILD_INFO = "child_info";
	public static final String NEW_ADD_CHILD = "new_add_child";
	public static final String MESSAGE = "message";
	public static final String MESSAGE_ID = "message_id";
	/**
	 * The value spells "public" where the name says PUBLISH.
	 */
	public static final String PUBLISH_MESSAGE_ENTRANCE = "public_message_entrance";
	public static final String CLASS_MESSAGE_TIPS = "classMessageTips";
	public static final String CLASS_MESSAGES = "classMessages";
	public static final String MESSAGE_REVOKE = "message_revoke";
	public static final String PUSH_MESSAGE = "push_message";
	public static final String CLASS_INFO_MESSAGE_ORIGINAL_DATA = "class_info_message";
	public static final String CLASS_INVITE_MESSAGE_ORIGINAL_DATA = "class_invite_message";
	public static final String MSG_CHECK_DATA = "msg_check_data";
	public static final String TAB_INDEX = "tab_index";
	public static final String CLASS_MEMBER_NAME = "class_member_name";
	public static final String CLASS_MSG = "classMsg";
	public static final String MSG_COMMENT = "msg_comment";
	public static final String COMMENT_ID = "comment_id";

	public static final String SESSION_ID = "sessionId";

	public static final String TOPIC_TITLE = "topic_title";

	// 是否显示发送短信
	public static final String SMS_NOTICE_PARENT = "sms_notice_parent";
	// 短信内容
	public static final String SMS_NOTICE_CONTENT = "sms_notice_content";
	/**
	 * Holds the phone numbers for the SMS notice, and its value shares the sms_notice_ prefix with
	 * the two keys above.
	 */
	public static final String SMS_NOTICE_PHONES = "sms_notice_phones";

	public static final String SMS_CONTENT = "sms_content";
	/**
	 * Shares the sms_content prefix with SMS_CONTENT, but the two are separate keys, so setting
	 * one does not set the other.
	 */
	public static final String SMS_CONTENT_ENABLE = "sms_content_enable";

	public static final String UNCONFIRM_PARENT_DATA = "unconfirm_parent_data";

	public static final String TOPIC_UNKNOW_TYPE = "topic_unknow_type";

	public static final String TOPIC_ID = "topic_id";

	public static final String PARENT_ID = "parentId";
	public static final String PARENT_INFO = "parent_info";


	public static final String NOTIFY_DATA_FROM_DB = "notify_data_from_db";
	public static final String CLASS_ID = "classId";

	public static final String INVITE_MSG = "invite_msg";




	/**
	 * 验证码
	 */
	public static final String VERIFY_CODE = "verify_code";


	/**
	 * The constant is named LAST_VERISON_DATA_KEY while its value reads "last_version_data", so
	 * references must use the name as spelled.
	 */
	public static final String LAST_VERISON_DATA_KEY = "last_version_data";
}
