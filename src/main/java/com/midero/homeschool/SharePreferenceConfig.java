/*
 * String constants used as key names for stored settings, counters, times and one-time guide
 * flags. Each value is the exact text written and read, so renaming a value leaves anything kept
 * under the old text unreachable through the constant. No two constants share a value. One key is
 * a format pattern that needs an argument before use.
 */
package com.midero.homeschool;

public class SharePreferenceConfig {
    public static final String GRADE_ARRAY = "grade_array";
    public static final String SUBJECT_ARRAY = "subject_array";
    /**
     * The value is "PRESS_array" with an upper-case part, and matching is exact, so "press_array"
     * would be a different key.
     */
    public static final String PRESS_ARRAY = "PRESS_array";
    public static final String NOTIFY_WITH_VOICE = "notify_with_voice";
    public static final String NOTIFY_WITH_VIBRATE = "notify_with_vibrate";
    public static final String INVITE_PHONE = "invite_phone";
    public static final String LOCATION = "location";
    public static final String USER_CONFIG = "user_config";
    public static final String LATEST_COMMENT_MESSAGES_TIME = "latest_comment_messages_time";
    public static final String NEW_MY_COMMENTS_COUNT = "new_my_comments_count";
    public static final String CUR_BASE_SERVER_URL = "cur_base_server_url";
    public static final String APP_CONFIG_WEB_URL = "app_config_web_url";
    public static final String HAS_SHOW_SIGN_GUIDE = "has_show_sign_guide";
    public static final String CACHE_PHONES = "cache_phones";
    public static final String HAS_SHOW_REMIND_GUIDE = "has_show_remind_guide";
    public static final String HAS_SHOW_GUIDE_TOPIC = "has_show_guide_topic";
    public static final String HAS_SHOW_GUIDE_PUBLISH_HW = "has_show_guide_publish_hw";
    public static final String SHOW_GUIDE_PUBLISH_HW_COUNT = "show_guide_publish_hw_count";
    public static final String HAS_SHOW_GUIDE_HW_PROGRESS = "has_show_guide_hw_progress";
    public static final String HAS_SHOW_GUIDE_STATISTICS = "has_show_guide_statistics";
    /**
     * The value is "has_guide_sign", without the "show" in the constant's name.
     */
    public static final String HAS_SHOW_GUIDE_SIGN = "has_guide_sign";
    public static final String HAS_SHOW_ADD_MORE_PIC_GUIDE = "has_show_add_more_pic_guide";
    public static final String HAS_SHOW_ADD_MORE_HW_GUIDE = "has_show_add_more_hw_guide";
    public static final String RECENT_USE_BOOKS = "recent_use_books";
    public static final String HAS_SHOW_PUBLISH_GUIDE = "has_show_publish_guide";
    public static final String HAS_SHOW_CONTACT_GUIDE = "has_show_contact_guide";
    public static final String LAST_FRESH_SESSION_TIME = "last_fresh_session_time";
    public static final String HAS_SET_ALIAS_SUCCESS = "has_set_alias_success";
    public static final String IS_REFRESH_TEACHER_MAIN_FRAGMENT = "is_refresh_teacher_main_fragment";
    public static final String IS_REFRESH_PARENT_MAIN_FRAGMENT = "is_refresh_parent_main_fragment";
    /**
     * The name is spelled ACITIVITY and the value is "is_main_activity_destory", so use the
     * constant name as it stands.
     */
    public static final String IS_MAIN_ACITIVITY_DESTORY = "is_main_activity_destory";
    public static final String NEW_FEEDBACK_REPLY_COUNT = "new_feedback_reply_count";
    public static final String HAS_SHOW_PUBLISH_NOTIFY_NOTICE = "has_show_publish_notify_notice";
    /**
     * A format pattern, not a finished key: pass it through String.format with the account, so
     * String.format(KEY, "42") yields "system_has_publish_message_in_account42", giving one flag
     * per account. Used unformatted, the literal "%s" becomes part of the key.
     */
    public static final String SYSTEM_HAS_PUBLISH_MESSAGE_IN_ACCOUNT = "system_has_publish_message_in_account%s";
    public static final String HOMEWORK_CACHE = "homework_cache";
    public static final String IS_CLASS_MSG_POLL_OVER = "is_class_msg_poll_over";

    /**
     * Separate from IS_CLASS_MSG_POLL_OVER above, since the two flags are stored under different
     * keys and do not track each other.
     */
    public static final String IS_POLL_OVER = "is_poll_over";
    public static final String POLLING_CLASS_MESSAGES_BEGIN_TIME = "polling_class_messages_begin_time";
    public static final String OTHER_ROLE_NEW_COMMENT_COUNT = "other_role_new_comment_count";

    /**
     * The value says "message" where the name says MSG.
     */
    public static final String OTHER_ROLE_NEW_MSG_COUNT = "other_role_new_message_count";

    // 收到加入班级的通知时间
    public static final String RECEIVE_JOIN_CLASS_NOTICE_TIME = "receive_join_class_notice_time";

    // 收到结束加入班级的通知时间
    public static final String RECEIVE_END_JOIN_CLASS_NOTICE_TIME = "receive_end_join_class_time";

    public static final String MS_CONFIG = "ms_config";
}
