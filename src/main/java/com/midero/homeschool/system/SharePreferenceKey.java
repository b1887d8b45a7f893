/*
 * Lists the keys under which values are saved to and read from SharedPreferences. The strings
 * themselves are what gets stored, so changing one leaves data saved under the old key
 * unreachable. Four keys are format templates that must pass through String.format before use,
 * while the others are used as they stand.
 */
package com.midero.homeschool.system;

/**
 * SharedPreferences提交 数据标识
 *
 */
public class SharePreferenceKey {

	public static final String SESSION_ID = "session_id";
	/**
	 * Shares its text with IntentKey.USER_ID, but the two are used in different stores, so they do
	 * not collide.
	 */
	public static final String USER_ID = "user_id";
	public static final String TOKEN = "token";
	public static final String CONFIG = "config"; // 请求返回的配置信息
	// 登录后获取
	public static final String CONFIG_AFTER_LOGIN = "config_after_login"; // 请求返回的配置信息
	public static final String VERIFY_REQUEST_DAY = "verify_request_day";// T2 是否是24H审核任务标志
	public static final String VERIFY_REQUEST_COUNT = "verify_request_count";// T2 是否是24H审核任务标志
	public static final String DATA_MIGRATION_VERSION = "data_migration_version";
	public static final String HOTFIX_CONFIG = "hotfix_config";

	public static final String DATA_PATH = "data_path";
	public static final String RES_UPLOAD_TOKEN = "res_upload_token";
	public static final String DRAFT_TEXT = "draft";
	public static final String PLAY_LIST_DATA = "play_list_data";
	public static final String USER_CLASS_ID_DATA = "user_class_id_data";
	public static final String IMAGE_UPLOAD_CACHE_DATA = "image_upload_cache_data";
	public static final String SERVER_ID = "server_id";

	public static final String ONLINE_HOMEWORK_GUIDE = "online_homework_guide";
	public static final String GUIDE_HW_DETAIL_LISTENING_ADD_BAG = "guide_hw_detail_listening_add_bag";
	public static final String POST_HELP_POP = "post_help_pop";        // 发起提问
	public static final String RES_BOX_POP = "res_box_pop";        // 资源盒子
	public static final String CLASS_SHARE_POP = "class_share_pop";        // 分享班级
	public static final String CLASS_POP = "class_pop";        // 添加班级
	public static final String POST_SHARE_POP = "post_share_pop";        // 分享提问


	public static final String CLASS_SELECT_POP = "class_select_pop";

	public static final String COLLECTION_CANCEL_GUIDE = "collection_cancel_guide"; // 取消收藏

	public static final String IM_NOTIFICATION = "im_notification";
	public static final String IM_UNREAD_COUNT = "im_unread_count";
	//点赞
	public static final String PRAISE_TAG = "praise_tag";


	public static final String AD_START_DATA = "ad_start_data";
	/**
	 * Takes one argument: String.format(AD_START_SHOW_TIMES, "7") gives "ad_start_show_times_7",
	 * so each argument value gets its own entry.
	 */
	public static final String AD_START_SHOW_TIMES = "ad_start_show_times_%s";// 每天开屏广告展示一次
	public static final String AD_START_SHOW_DATE = "ad_start_show_date";

	public static final String AD_POP_DATA = "ad_pop_data";
	public static final String AD_POP_SHOW_TIMES = "ad_pop_show_times_%s";// 每天弹出广告展示一次
	public static final String AD_POP_SHOW_DATE = "ad_pop_show_date";
	/**
	 * Uses positional arguments: formatting with "3" and "5" gives "ad_pop_read_3_5", and swapping
	 * the arguments gives a different key.
	 */
	public static final String AD_POP_READ = "ad_pop_read_%1$s_%2$s";// 弹出广告是否已读
	/**
	 * Follows the same two-argument pattern as AD_POP_READ. Calling format with only one argument
	 * throws MissingFormatArgumentException.
	 */
	public static final String AD_POP_CLOSE_TIMES = "ad_pop_close_times_%1$s_%2$s";// 弹出广告关闭次数

	//活动
	public static final String ACTIVITY_HIDE_DATE = "activity_hide_date";//隐藏活动广告时间
	public static final String ACTIVITY_ID = "activity_id";//活动ID
	public static final String ACTIVITY_POP = "activity_pop";//活动提示框


}
