/*
 * Holds the app's server paths and a small cache of base addresses that are resolved on first use.
 * The API base comes from the Server enum: initUrls reads the stored "server_id" preference, maps
 * it through Server.getServer, and copies that server's getApiUrl result into SERVER_URL, which
 * getServerUrl fills when it is empty. The other bases (data box API and H5, web discovery, app
 * H5, payment, IM) are each copied from the common section of the ConfigBiz config and reused
 * until clear() empties every cache field. A "homeschool.server" system property, when set,
 * overrides the API base for the known servers and the qiniu upload zone. The remaining constants
 * are host-less relative paths and templates, some with {name} placeholders and some with
 * String.format specifiers.
 */
package com.midero.homeschool.system;

import android.content.Context;
import android.text.TextUtils;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.util.data.PreferenceUtil;

public class ApiConst {

	/**
	 * Mutable process-wide cache of the API base; it stays empty until getServerUrl or initUrls
	 * finds a known server id, and clear() resets it.
	 */
	public static String SERVER_URL = "";
	public static String WEB_URL = "";
	/**
	 * The three full server bases below are referenced only through the Server enum, which pairs
	 * each with a numeric id stored in preferences.
	 */
	public static final String OFFICIAL_CONSTANT_SERVER_URL = "https://napi2.school-app.example/api/";
	public static final String INNET_TEST_CONSTANT_SERVER_URL = "http://10.0.0.201:6060/api/";
	public static final String EXTRANET_TEST_CONSTANT_SERVER_URL = "https://test-napi.school-app.example/api/";
	public static final String DEFAULT_HELP_WEB_URL = "http://app.school-help.example"; // 默认帮助页面地址
	public static final int NET_SUCCESS_KEY = 200;
	/**
	 * Compile-time constant, so every path built as YQJ_API_VERSION + "/..." is folded into a
	 * literal such as "v5/ad/windows" and inlined into any class that reads it; the result has no
	 * leading slash, unlike the "/static" and "/rest" paths further down.
	 */
	public static final String YQJ_API_VERSION = "v5";

	// 数据盒子相关接口
	public static String RES_BOX_API_URL = "";
	/**
	 * Like RES_BOX_API_URL, each of these fields is an empty-string-means-unset cache filled by
	 * its matching getter from the config and emptied by clear().
	 */
	public static String RES_BOX_H5_URL = "";
	public static String APP_H5_URL = "";
	public static String IM_SYSTEM_URL = "";
	public static String PAYMENT_URL = "";

	/**
	 * Resolution goes preference id, then Server enum constant, then base address. Example: no
	 * stored id gives the default 0, getServer(0) falls to the default branch and returns UNKNOWN,
	 * the id check fails and SERVER_URL keeps whatever it held. A stored 1 gives OFFICIAL, so
	 * SERVER_URL becomes OFFICIAL's getApiUrl result. Calling this directly overwrites SERVER_URL
	 * even when it is already set.
	 */
	public static void initUrls(Context context) {
		Server localServer = Server.getServer(PreferenceUtil.getInteger(
				context, "server_id", 0));
		// getServer returns an enum constant on every branch, so the id comparison is what
		// actually keeps UNKNOWN, and its empty address, out of SERVER_URL.
		if (localServer != null && Server.UNKNOWN.id() != localServer.id()) {
			SERVER_URL = localServer.getApiUrl();
		}
	}

	/**
	 * Only consults preferences while SERVER_URL is empty, so a changed "server_id" takes effect
	 * only after clear() or a direct initUrls call. It can still return an empty string when the
	 * stored id maps to UNKNOWN, and in that case every later call repeats the preference lookup.
	 */
	public static String getServerUrl(Context context) {
		if (TextUtils.isEmpty(SERVER_URL)) {
			initUrls(context);
		}
		return SERVER_URL;
	}

	/**
	 * Lazy copy of the data box API base from the common config section. getConfig is called with
	 * a null second argument. If the config yields an empty value, nothing is cached and each call
	 * queries again. Exceptions from the config chain are not caught here, unlike getIMSystemUrl.
	 */
	public static String getResourceBoxApiUrl(BaseActivity activity) {
		if (TextUtils.isEmpty(RES_BOX_API_URL)) {
			RES_BOX_API_URL = ConfigBiz.getInstance().getConfig(activity, null).common.getDataBoxApi();
		}
		return RES_BOX_API_URL;
	}

	/**
	 * Same lazy pattern as getResourceBoxApiUrl, but it reads the data box H5 address into
	 * RES_BOX_H5_URL.
	 */
	public static String getResourceBoxH5Url(BaseActivity activity) {
		if (TextUtils.isEmpty(RES_BOX_H5_URL)) {
			RES_BOX_H5_URL = ConfigBiz.getInstance().getConfig(activity, null).common.getDataBoxH5();
		}
		return RES_BOX_H5_URL;
	}

	/**
	 * Returns exactly the data box H5 base and shares its cache, so clearing or changing
	 * RES_BOX_H5_URL affects both getters.
	 */
	public static final String getSmartFactoryH5Url(BaseActivity activity) {
		return getResourceBoxH5Url(activity);
	}
    /**
     * Cache for getWebDiscoveryUrl. It is declared here, after earlier methods, but as a static
     * field it is still initialised before any static method runs.
     */
    public static String WEB_DISCOVERY_URL = "";

    /**
     * Fills WEB_DISCOVERY_URL from the common config's web discovery entry on the first call that
     * finds it empty, then returns the cached value.
     */
    public static final String getWebDiscoveryUrl(BaseActivity activity) {
        if(TextUtils.isEmpty(WEB_DISCOVERY_URL)) {
            WEB_DISCOVERY_URL = ConfigBiz.getInstance().getConfig(activity, null).common.getWebDiscovery();
        }
        return WEB_DISCOVERY_URL;
    }

	/**
	 * Caches the config's API web address in APP_H5_URL. The field name differs from the getter,
	 * which matters when searching for where it is set.
	 */
	public static String getApiWebUrl(BaseActivity context) {
		if (TextUtils.isEmpty(APP_H5_URL)) {
			APP_H5_URL = ConfigBiz.getInstance().getConfig(context, null).common.getApiWebUrl();
		}
		return APP_H5_URL;
	}

	/**
	 * Caches the config's payment address. As with the other getters, an empty config value leaves
	 * the cache unset and causes a fresh lookup on the next call.
	 */
	public static String getPaymentUrl(BaseActivity context) {
		if (TextUtils.isEmpty(PAYMENT_URL)) {
			PAYMENT_URL = ConfigBiz.getInstance().getConfig(context, null).common.getPaymentAddress();
		}
		return PAYMENT_URL;
	}

	/**
	 * Unlike the other config getters, any exception raised while reading the config is caught.
	 * The field then keeps its previous empty or null value, which is returned, and the next call
	 * tries again.
	 */
	public static String getIMSystemUrl(BaseActivity context) {
		if (TextUtils.isEmpty(IM_SYSTEM_URL)) {
			try {
				IM_SYSTEM_URL = ConfigBiz.getInstance().getConfig(context, null).common.getImSystemAddressUrl();
			} catch (Exception e) {}
		}
		return IM_SYSTEM_URL;
	}
	
	/***************************运营接口*********************************/
	// 首页活动列表
	public static final String URL_AD_WINDOWS = YQJ_API_VERSION + "/ad/windows";

	//活动数据
	public static final String URL_AD_REDIRECT = YQJ_API_VERSION + "/ad/redirect/{ad_id}";
	//孩子获取活动列表
	public static final String URL_CAMPAIGN = YQJ_API_VERSION+ "/campaigns/app";
	//教师获取活动列表
	public static final String URL_CAMPAIGN_PARENT = YQJ_API_VERSION+ "/campaigns/{role}/list";
	//H5获取活动数据
	public static final String URL_CAMPAIGN_DETAIL = "/static/activities?page=detail&campaign_id=";

	/************************************************************/
	public static final String URL_ACTIVITY = YQJ_API_VERSION + "/activity";

	// 老师获取书架
	public static final String URL_PARENT_BOOKSHELF = YQJ_API_VERSION + "/parent_bookshelf";
	// 老师购买新书
	public static final String URL_PARENT_BOOKSHELF_BUY = YQJ_API_VERSION + "/parent_bookshelf/buy";
	// 老师获取首页书架列表
	public static final String URL_PARENT_HOME_PAGE_BOOKSHELF = YQJ_API_VERSION + "/parent_bookshelf/index";
    // 老师验证解锁密码
	public static final String URL_PARENT_LOCK = YQJ_API_VERSION + "/users/parent_lock";

	// app校园号查询
	public static final String URL_SCHOOL_INFO = YQJ_API_VERSION + "/schools/search";
	/** 配置信息中心 **/
	// 全局配置信息
	public static final String URL_CONFIG_MASTER = YQJ_API_VERSION + "/config/master";

	// 登录后配置信息
	public static final String URL_AFTER_LOGIN_CONFIG = YQJ_API_VERSION + "/config/after_login_config";

	// 获取 会话id
	public static final String URL_VERIFICATION_CODE = YQJ_API_VERSION + "/verification_code";

	// 用户补差价
	public static final String URL_DATA_PATCH = YQJ_API_VERSION + "/config/data_patch";
	
	// 原版获取 会话id
	public static final String URL_VERIFICATION_CODE_O = YQJ_API_VERSION + "/verification_code/o";
	// 用户注册
	public static final String URL_USER_REGIST = YQJ_API_VERSION + "/sessions/user";
	// 手机号注册状态查询
	public static final String URL_USER_PHONE_REG_STATUS = YQJ_API_VERSION + "/sessions/phone/status";
	// 用户忘记密码
	public static final String URL_USER_FORGET_PWD = YQJ_API_VERSION + "/sessions/user/forget";
	// 用户登录
	public static final String URL_USER_LOGIN = YQJ_API_VERSION + "/sessions/{phone}";
	//刷新session
	public static final String URL_REFRESH_SESSION = YQJ_API_VERSION + "/sessions/{session_id}";
	// 老师获取隐私数据
	public static final String URL_GET_USER_INFO = YQJ_API_VERSION + "/sessions/{phone}";
	// 老师获取隐私数据  加参数seesionId
	public static final String URL_GET_USER_INFO_EXT = YQJ_API_VERSION + "/users";
	// 老师修改班级隐私输入接口
	public static final String URL_GET_TEACHER_SUBJECTS =YQJ_API_VERSION + "/users/teacher_subjects";

	// 子端老师码教务老师申请加入班级
	public static final String URL_CLASS_TEACHER_APPLY = YQJ_API_VERSION + "/clazzs/{clazz_id}/teacher/apply";

	// 家长创建班级
	public static final String URL_CLASS_INFO = YQJ_API_VERSION + "/clazzs";
	// 家长删除班级
	public static final String URL_CLASS_INFO_PATH = YQJ_API_VERSION + "/clazzs/{clazz_id}";

	// 老师点击 子端老师码加入班级
	public static final String URL_CLASS_TEACHER_JOIN = YQJ_API_VERSION + "/clazzs/{clazz_id}/teacher/join";
	// 老师或者课代表退出班级
	public static final String URL_CLASS_TEACHER_OUT_CLASS = YQJ_API_VERSION + "/clazzs/{clazz_id}/teacher";
	// 申请班级获取班级信息
	public static final String URL_CLASS_SEARCH = YQJ_API_VERSION + "/clazzs/search";
	// 家长删除学生,获取全部学生信息
	public static final String URL_STUDENTS= YQJ_API_VERSION + "/students";
	// 教师申请学生到班级
	public static final String URL_CLASS_STUDENT_JOIN = YQJ_API_VERSION + "/clazzs/{clazz_id}/student/join";
	// 家长申请加入班级
	public static final String URL_CLASS_PARENT_APPLY = YQJ_API_VERSION + "/clazzs/{clazz_id}/parent/apply";
	// 老师/班主任踢孩子出班级
	public static final String URL_CLASS_DELETE_FROM_TEACHER = YQJ_API_VERSION + "/clazzs/{clazz_id}/student_from_teacher";
	//班级的转让
	public static final String URL_CLASS_TRANSFER = YQJ_API_VERSION + "/clazzs/{clazz_id}/update_administrator";
	//班级报告回传
	public static final String URL_CLASS_CM_REPORTS_RETURN_REPORT = "v5/cm_reports/return_report";
	//班级数据报告页面
	public static final String URL_CLASS_DATA_REPORT = "/static/view/data-report-index.html";
	//用户提交反馈信息
    public static final String URL_FEEDBACK_INFO = YQJ_API_VERSION + "/util/app_feedback_info";
    //上传错误数据
    public static final String URL_UTIL_ERROR_DATA = YQJ_API_VERSION + "/util/error_data";
    //检查更新
    public static final String URL_UTIL_APP_VERSION = YQJ_API_VERSION + "/util/app_version";
    //获取app推送消息
    public static final String URL_UTIL_APP_URL_MESSAGE = YQJ_API_VERSION + "/util/app_url_message";
    //获取七牛图片路径
    public static final String URL_UTIL_QINIU_KEY = YQJ_API_VERSION + "/util/qiniu_key";

	// 家长将孩子移出班级
	public static final String URL_CLASS_DELETE_FROM_PARENT = YQJ_API_VERSION + "/clazzs/{clazz_id}/student_from_parent";
	// 子端课代表发布班级信息
	public static final String URL_CLASS_POST = YQJ_API_VERSION + "/clazz_messages/{clazz_id}";
	// 子端课代表获取发布历史班级信息
	public static final String URL_CLASS_POST_GET_LIST = YQJ_API_VERSION + "/clazz_messages/clazz_messages";
	// 子端客户端获取单条班级消息接口
	public static final String URL_CLASS_POST_GET_SINGLE = YQJ_API_VERSION + "/clazz_messages";

	// 班级消息查看数据
	public static final String URL_CLASS_POST_LOOK_DATA = YQJ_API_VERSION + "/clazz_messages/{clazz_id}/{message_id}/look_data";


	// 教练转发班级内消息
	public static final String URL_CLASS_POST_TRANSPOND = YQJ_API_VERSION + "/clazz_messages/{clazz_id}/redirect";
	// 子端家长回执
	public static final String URL_CLASS_POST_FEEDBACK = YQJ_API_VERSION + "/clazz_messages/{clazz_id}";
	// 教练获取具体的回执 （查朋班级消息统计数据接口）
	public static final String URL_CLASS_POST_FEEDBACK_DATA = YQJ_API_VERSION + "/clazz_messages/{clazz_id}/{message_id}/confirm_data";
	// 班内消息的phone_book_status 一键催促所需要的未回执家长电话 一键通知所需要的未打开家长的电话列表
	public static final String URL_CLASS_POST_REMIND_TEMPLATE_DATA = YQJ_API_VERSION + "/clazz_messages/{clazz_id}/{message_id}/remind";
	// 碎片接口
	// 删除
	public static final String URL_CLASS_POST_DEL = YQJ_API_VERSION + "/clazz_messages/{clazz_id}/{message_id}";
	// 获取需要反馈信息列表
	public static final String URL_CLASS_POST_FEEDBACK_LIST = YQJ_API_VERSION + "/confirm_messages/students";
	// 获取需要反馈详情
	public static final String URL_CLASS_POST_FEEDBACK_DETAIL = YQJ_API_VERSION + "/confirm_messages/student";
	// 首页反馈数量列表
	public static final String URL_CLASS_HOMEWORK_COUNT = YQJ_API_VERSION + "/confirm_messages/student_count";
	// 回执历史
	public static final String URL_CLASS_POST_FEEDBACK_HISTORY = YQJ_API_VERSION + "/confirm_messages/history";
	// 回执点赞
	public static final String URL_CLASS_POST_FEEDBACK_LIKE = YQJ_API_VERSION + "/confirm_messages/like";
	// 置顶接口实现
	public static final String URL_CLASS_POST_FEEDBACK_AT_TOP = YQJ_API_VERSION + "/confirm_messages/top";
	// 回执置顶 回复 接口实现
	public static final String URL_CLASS_POST_FEEDBACK_COMMENT = YQJ_API_VERSION + "/confirm_messages";
	// 教练删除自己置顶的回复 ，家长删除自己的回复回复
	public static final String URL_CLASS_POST_FEEDBACK_COMMENT_DELETE = YQJ_API_VERSION + "/confirm_messages/{oid}";
	// 班级消息评论列表 PATH
	public static final String URL_POST_COMMENT = YQJ_API_VERSION + "/comments";
	// 班级消息评论删除 PATH
	public static final String URL_POST_COMMENT_DELETE = YQJ_API_VERSION + "/comments/{oid}";
	// 班级消息第一次置顶 PATH
	public static final String URL_CLASS_POST_FEEDBACK_AT_TOP_COMMENT = YQJ_API_VERSION + "/confirm_messages/top_comment";

	// 子端老师创建发布作业
	public static final String URL_ONLINE_HOMEWORKS = YQJ_API_VERSION + "/online_homeworks/{oid}";
	//点赞返回列表信息
	public static final String URL_ONLINE_HOMEWORKS_STUDENT_TOPIC_INFO = YQJ_API_VERSION + "/online_homeworks/{oid}/student_topic_info";
	/****************************** 联系老师  *******************************/
	public static final String URL_PHONE_BOOK_LIST_INFO = YQJ_API_VERSION + "/phone_book/list_info";
	//家长查看老师详情/learner
	public static final String URL_PHONE_BOOK_STUDENT = YQJ_API_VERSION + "/phone_book/student";
	//老师查看家长详情/teacher
	public static final String URL_PHONE_BOOK_STUDENT_NICKNAME = YQJ_API_VERSION + "/phone_book/student/nick_name";
	/****************************** 联系老师 END *******************************/


	/************************* 家长接口 ***************************/
	//获取 ID 附带详情(单个作业成功后的下一个作业webview 传过去的参数)
	public static final String URL_STUDENT_STUDENTID = YQJ_API_VERSION + "/students/{student_id}";
	//申请班级
	public static final String URL_STUDENT_STUDENTID_APPLY = YQJ_API_VERSION + "/students/{student_id}/apply";
	//原图传递
    public static final String URL_STUDENT_STUDENTID_OTHER_PARENT = YQJ_API_VERSION + "/students/{student_id}/other_parent";
	//原图传递
	public static final String URL_STUDENT_STUDENTID_HOPE = YQJ_API_VERSION + "/students/{student_id}/hope";
	//删除 ID
	public static final String URL_STUDENT_IDENTITY_NAME = YQJ_API_VERSION + "/students/{student_id}/identity_name";
	//绑定新的家长
	public static final String URL_STUDENT_BIND_NEW_PARENT = YQJ_API_VERSION + "/students/{student_id}/join";
	//获取/更新 学生 对应的课本信息
	public static final String URL_STUDENTS_PACKAGE = YQJ_API_VERSION + "/students/student_package";
	//获取班级 对应的课本信息
	public static final String URL_RES_BOX_BOOK_PACKAGE_STUDENTS = YQJ_API_VERSION + "/book_package/students";
	//获取老师 对应的课本信息
	public static final String URL_RES_BOX_BOOK_PACKAGE_TEACHER = YQJ_API_VERSION + "/book_package/teacher";
    /***************************家长接口 END***************************/

	public static final String URL_WEB_DISCOVERY = "/static/find/discover";//企业版发现
	/**
	 * From here the paths start with "/" and carry no version prefix, so they cannot be joined the
	 * same way as the "v5/..." relative paths above.
	 */
	public static final String URL_WEB_HELP_CENTER = "/web/help_center";//帮助中心
	public static final String URL_WEB_FIND_BOOKSHELF = "/static/find?page=bookshelf";//教材专辑
	public static final String URL_WEB_FIND_CATALOG = "/static/find?page=catalog";//同步课程目录
	public static final String URL_WEB_FIND_REFENENCE = "/static/find?page=refenence";//备课中心专辑
	public static final String URL_WEB_FIND_PAPER = "/static/find?page=paper";//试卷中心 专辑
	public static final String URL_WEB_FIND_CARDS = "/static/find?page=cards";//课件
	public static final String URL_WEB_FIND_CATEGORY = "/static/find?page=category";//小学专辑
	public static final String URL_WEB_FIND_CLASSICS = "/static/find?page=classics";//学生纸/答
	public static final String URL_WEB_FIND_REFENENCEDETAIL = "/static/find?page=refenencedetail";//备课中心专辑内容
	public static final String URL_WEB_FIND_PAPERVIEW = "/static/find?page=paperview";//试卷预览
	public static final String URL_WEB_FIND_REFENENCEVIEW = "/static/find?page=refenenceview";//备课中心查看试题
	public static final String URL_WEB_FIND_PAPERDETAIL = "/static/find?page=paperdetail";//试卷中心 专辑内容
	/**
	 * These two end in "orderId=", so the order id has to be appended directly to the string to
	 * form a complete query.
	 */
	public static final String URL_WEB_FIND_PAY_SUCCESS = "/static/find/order/paysuccess?orderId=";//支付成功
	public static final String URL_WEB_FIND_ORDER_DETAIL = "/static/find/order/orderdetail?orderId=";//订单详情
	
	/**
	 * "/rest/v1" templates whose {bookId}, {pageNumber}, {pageSize} and {searchKey} segments have
	 * to be replaced by the caller. String.format leaves brace placeholders untouched.
	 */
	public static final String URL_RES_BOX_BOOK_DIR = "/rest/v1/book/package/{bookId}";
	public static final String URL_RES_BOX_BOOK_SEARCH = "/rest/v1/book/{pageNumber}/{pageSize}/{searchKey}";
	public static final String URL_RES_BOX_BOOK_STATUS="/rest/v1/book/status/existed/{bookId}";
	/**
	 * Back to versioned paths. Each _PATH variant adds one {…} id segment to its list path; the
	 * PDF variants add a fixed "/pdf" segment instead.
	 */
	public static final String URL_RES_BOX_PROJECT_BOOKS = YQJ_API_VERSION + "/project_books";// 获取作业本列表
	public static final String URL_RES_BOX_PROJECT_BOOKS_PATH = YQJ_API_VERSION+ "/project_books/{project_book_id}";
	public static final String URL_RES_BOX_PROJECT_BOOKS_PDF = YQJ_API_VERSION + "/project_books/pdf";
	public static final String URL_RES_BOX_HOMEWORKS_PATH = YQJ_API_VERSION + "/homeworks/{oid}";
	public static final String URL_RES_BOX_HOMEWORKS_LISTEN_PATH = YQJ_API_VERSION + "/listen_homeworks/{oid}";
	public static final String URL_RES_BOX_REVIEW_BOOKS = YQJ_API_VERSION + "/review_books";// 错题本
	public static final String URL_RES_BOX_REVIEW_BOOKS_PDF = YQJ_API_VERSION + "/review_books/pdf";
	public static final String URL_RES_BOX_REVIEW_BOOKS_PATH = YQJ_API_VERSION + "/review_books/{review_book_id}";
	/**
	 * Export endpoints use the same "/rest/v1" style as the book lookups above, not the versioned
	 * API.
	 */
	public static final String URL_RES_BOX_PROJECT_BOOK_EXPORT = "/rest/v1/topicGroup/export";
	public static final String URL_RES_BOX_REVIEW_BOOK_EXPORT = "/rest/v1/reviewBook/export";

	/**
	 * Static H5 page paths ending in ".html"; they differ from the "/static/find" routes that
	 * follow.
	 */
	public static final String H5_RES_BOX_ACTIVITY_INDEX = "/sport4/index.html";  // H5活动

	/**
	 * Topic-detail pages vary only in file name by role and context (parent, teacher, bookshelf,
	 * homework), so choosing one is a matter of choosing the page.
	 */
	public static final String URL_RES_BOX_SCHOOLBAG = "/topic-detail/view/parent-schoolbag-topic-detail.html"; // 校内作业(书包)
	public static final String URL_RES_BOX_TEACHER_ADD_TOPIC_DETAIL = "/topic-detail/view/teacher-add-topic-detail.html"; // 添加题目
	public static final String URL_RES_BOX_RACK = "/topic-detail/view/teacher-bookshelf-topic-detail.html"; //书架
	public static final String URL_RES_BOX_PARENT_HOMEWORK_TOPIC_DETAIL = "/topic-detail/view/parent-homework-topic-detail.html"; // 家长家庭作业(书包) - 放在校内作业页面逻辑
	public static final String URL_RES_BOX_TEACHER_HOMEWORK_TOPIC_DETAIL = "/topic-detail/view/teacher-homework-topic-detail.html"; // 老师家庭作业
	/*********************在线模考接口*********************/
	public static final String URL_ONLINE_HW_REPORT = "/static/find/homeworkreport?onlineHomeworkId=%s";
	// 个人分析报告（老师）
	public static final String URL_PERSONAL_REPORT = "/static/find/personalreport?stuId=%1$s&stuName=%2$s&onlineHomeworkId=%3$s";
	// 个人分析报告（学生）
	public static final String URL_PERSONAL_REPORT_VIPEXERCISE = "/static/find/personalreport?topicId=%1$s";
	//模考题网址
	public static final String URL_ONLINE_HOMEWORK_VIP_TOPICS = "/static/find/onlinework?topicId=%1$s&bizId=%2$s";
	// 在线模考webview
	public static final String URL_ONLINE_HOMEWORK = "/static/find/onlinework?onlineHomeworkId=%1$s&studentId=%2$s";
	/**
	 * hasPage is fixed to false in the template; only productId and topicId are format arguments,
	 * in that order.
	 */
	public static final String URL_ONLINE_HW_TOPIC_DETAIL = "/static/find/topicdetail?productId=%1$s&topicId=%2$s&hasPage=false";
	/**
	 * Single %s templates, so String.format needs exactly one argument, the product id.
	 */
	public static final String URL_PAPER_DETAIL = "/views/topic/pap-topic-list-v2.html?productId=%s"; // 试卷
	public static final String URL_ALBUM_DETAIL = "/views/product-detail.html?productId=%s"; // 专辑详情
	
	// 购买完成后客户端
	public static final String URL_CLIENT_BACK = "/order/client_back";
	public static final String URL_FAQ_LABELS = "v5/tracker_issue/labels";
	public static final String URL_FAQ_FEEDBACK_COMMIT = "v5/tracker_issue/commit";
	/***************************************************************/

	/***************************购买API***************************/
	/*cohere产品包网址*/
	public static final String URL_WELESSON_PRODUCT_DETAIL = "/static/find/welesson?productId=%1$s";//大同小异美文集购买地址
	/**
	 * Positional %n$s specifiers let arguments be passed in numeric order regardless of where they
	 * appear in the query.
	 */
	public static final String URL_LISTEN_PAPER_DETAIL = "/static/find/product?productId=%1$s&categoryType=%2$s";  // 互动小报
	/**
	 * Mixed specifiers: version (%4$d), saleType (%5$d) and salePackContentType (%8$d) must be
	 * passed as integers. A String in those positions makes String.format throw
	 * IllegalFormatConversionException, and all eight arguments are needed.
	 */
	public static final String URL_LISTEN_DETAIL = "/static/find/playdetail?productId=%1$s&topicId=%2$s&catalogId=%3$s&version=%4$d&saleType=%5$d&salesPackId=%6$s&categoryType=%7$s&salePackContentType=%8$d"; // 听力详情
	public static final String URL_VIDEO_LIST = "/static/find/welessondetail?productId=%1$s&salesPackType=%2$s&videoId=%3$s&catalogId=%4$s";//大同小异美文集收藏已购课节列表
	
	/**
	 * These two use {name} placeholders inside a query string, unlike their format-string
	 * neighbours, so they must be filled by text replacement rather than String.format.
	 */
	public static final String URL_BOUGHT_PRODUCT_DETAIL_HAS_CATALOG = "/static/find/catalog?productId={productId}&category={category}&saleType={saleType}";//有目录结构的已购产品
	public static final String URL_BOUGHT_PRODUCT_DETAIL_NOT_HAS_CATALOG = "/static/find/paptopiclist?productId={productId}&catalogId={catalogId}&saleType={saleType}"; //无目录结构的已购产品
	
	/**
	 * Not a path: it names the outermost JSON key of data box responses.
	 */
	public static final String URL_SMART_FACTORY_DATA_KEY = "data"; // 数据盒子HTTP请求以JSON返回, 数据结构的最外部结构的key.
	/**
	 * Constants built with this prefix (categories, bought-status, print, online-tip, recommend,
	 * practice, favorites, buys-produce, consumeinfo, bookshelf detail, material) change together
	 * if it is edited; the literal "/app/..." paths nearby do not.
	 */
	public static final String URL_SMART_FACTORY_PREFIX = "";
	public static final String URL_SMART_FACTORY_USE_PRODUCT = "/app/user-action/use-produce-history"; // 使用产品翻译 record参数. 
	public static final String URL_SMART_FACTORY_SEARCH_PRODUCT = "/app/v2/products"; // 搜索&&浏览 产品包 
	public static final String URL_SMART_FACTORY_SEARCH_PRODUCT_PAST = "/app/v2/products/simple"; //搜索历史
	public static final String URL_SMART_FACTORY_SEARCH_PRODUCT_ALL = "/app/products/multi"; //	查询所有产品
	
	
	/**
	 * Unlike the product category path on the next line, this one is not built from
	 * URL_SMART_FACTORY_PREFIX.
	 */
	public static final String URL_SMART_FACTORY_HOT_WORDS = "/app/products/hotwords"; // 热门搜索
	public static final String URL_SMART_FACTORY_PRODUCT_CATEGORY = URL_SMART_FACTORY_PREFIX + "/app/config/categories"; // 获取mainTag
	/**
	 * 书架
	 */
	public static final String URL_SMART_FACTORY_TOPIC_LIST = "/app/products/{productId}/catalogs/{page}"; //章节对应的题目
	/**
	 * Product templates use either {productId} or {id} for the same kind of value; the replacement
	 * key has to match the exact name in each string.
	 */
	public static final String URL_SMART_FACTORY_TOPIC_LIST_2 = "/app/products/{productId}/contents";	//提列表
	public static final String URL_SMART_FACTORY_PRODUCT_PACK_STATUS = URL_SMART_FACTORY_PREFIX + "/app/v2/products/{id}/bought-status"; // 产品包状态
	public static final String URL_SMART_FACTORY_PRODUCT_INFO = "/app/v2/products/{id}"; // 产品包信息
	public static final String URL_SMART_FACTORY_PRODUCT_PRINT = URL_SMART_FACTORY_PREFIX + "/app/products/{id}/print"; // 产品包打印
	public static final String URL_SMART_FACTORY_PRODUCT_ONLINE_TIP = URL_SMART_FACTORY_PREFIX +
			"/app/products/{id}/online-tip"; // 产品包是被线上/线下提示
	public static final String URL_SMART_FACTORY_PRODUCT_MEDIAS = "/app/v2/products/{id}/medias"; // 产品包音频列表
	/**
	 * Two placeholders, {productId} then {audioId}; both must be replaced for a complete path.
	 */
	public static final String URL_SMART_FACTORY_PRODUCT_MEDIAS_CURRENT = "/app/v2/products/{productId}/medias/{audioId}"; // 喜帖跳转用到
	public static final String URL_SMART_FACTORY_PRODUCT_VIDEOS = "/app/v2/products/{id}/videos"; // 产品包视频列表
	public static final String URL_SMART_FACTORY_CATALOG = "/app/products/{productId}/catalogs"; // 题本目录结构.
	public static final String URL_SMART_FACTORY_LIB_RECOMMEND_BOOK = URL_SMART_FACTORY_PREFIX + "/app/products/recommend"; // 资源库的推荐题本列表
	public static final String URL_SMART_FACTORY_LIB_SEARCH_BOOK = URL_SMART_FACTORY_PREFIX + "/app/products/practice"; // 资源库的题本搜索
	/**
	 * The plain path and its "/info" variant share a root, so editing one usually means checking
	 * the other.
	 */
	public static final String URL_SMART_FACTORY_BUY_SALES_PACKS = "/app/v2/buy/sales-packs"; // 购买产品销售/销售包
	public static final String URL_SMART_FACTORY_BUY_SALES_PACKS_INFO = "/app/v2/buy/sales-packs/info"; // 产品销售/销售包相关信息
	public static final String URL_SMART_FACTORY_BOOK_COLLECTION = URL_SMART_FACTORY_PREFIX + "/app/user-action/favorites"; // 添加或查找收藏产品包
	public static final String URL_SMART_FACTORY_BOOK_COLLECTION_DELETE = URL_SMART_FACTORY_PREFIX + "/app/user-action/favorites/{productId}"; // 删除收藏产品包
	public static final String URL_SMART_FACTORY_BOOK_BOUGHT = URL_SMART_FACTORY_PREFIX + "/app/user-action/buys-produce"; // 账户产品包列表
	public static final String URL_SMART_FACTORY_BOOK_BOUGHT_NEW_CLEAR = URL_SMART_FACTORY_PREFIX + "/app/user-action/buys-produce/{productId}/new_clear"; // 版本更新了，点击删除

	/***************************购买API END***************************/

	/***************************用户反馈API***************************/
	// app反馈
	public static final String URL_HELP_FEEDBACK = "/help/2";
	// app版本说明
	public static final String URL_HELP_NEW_VERSION = "/help/9";
	/***************************************************************/
	
	/***************************消费记录消息盒子新增加API***************************/
	public static final String URL_CONSUME_INFO = URL_SMART_FACTORY_PREFIX+"/app/consumeinfo";//消费记录

	/**
	 * %s template for the trade id, unlike the brace placeholders in the neighbouring product
	 * paths.
	 */
	public static final String URL_CONSUME_DEAL_DETAIL = "/static/find/consumerdetail?tradeId=%s";//消息记录详情
	public static final String URL_PRODUCTS_BOUGHT = "/products/bought";//查询用户的已购买产品
	public static final String URL_PRODUCTS_BUY = "/products/buy";//购买产品
	/**
	 * Plain fixed paths with no placeholders or parameters; any ids go in the request itself.
	 */
	public static final String URL_SUBSTRACT = "/coupon/apply/substract";//管卡减免
	public static final String URL_PAYMENT_ORDER_ID = "/payment/order/id";//查询订单
	/**
	 * One path per payment channel; all share the "/channel/.../payment" shape and differ only in
	 * the channel segment.
	 */
	public static final String URL_PAYMENT_WETCHATPAY = "/channel/weixin/payment";//微信支付
	public static final String URL_PAYMENT_ALIPAY = "/channel/alipay/payment";//支付宝支付
	public static final String URL_PAYMENT_QQWALLET = "/channel/qqwallet/payment";//qq钱包支付
	public static final String URL_PAY_PURCHASENOTES = "/static/find/purchasenotes";//购买须知
	public static final String URL_USERS_COINS = "/users/coins";//用户金币
	public static final String URL_USERS_ORDERS_LIST = "/users/orders";//用户订单列表
	public static final String URL_USERS_TRADES_LIST = "/users/trades";//用户交易列表

	/***************************消费记录消息盒子新增加API END***************************/
	
	public static final String URL_HELP = "/help/"; // 帮助中心网址
	/**
	 * Built by appending a page number to URL_HELP, e.g. "/help/" + "1" gives "/help/1". Because
	 * the operands are constants, the result is also a compile-time constant.
	 */
	public static final String URL_HELP_INTRODUCTION = URL_HELP+"1";
	public static final String URL_HELP_RELATION = URL_HELP+"3";
	public static final String URL_HELP_CHILD_SAME_NAME = URL_HELP+"4";
	public static final String URL_HELP_PERMISSION = URL_HELP+"5";
	public static final String URL_HELP_PHOTO = URL_HELP+"6";
	public static final String URL_HELP_NOTIFICATION = URL_HELP+"7";
	public static final String URL_HELP_STUDENT_SAME_NAME = URL_HELP+"8";
	public static final String URL_HELP_PROTOCOL = URL_HELP+"10";
	public static final String URL_HELP_REVIEW_BOOK = URL_HELP+"11";
	public static final String URL_HELP_PROJECT_BOOK = URL_HELP+"12";
	public static final String URL_HELP_NEW_USER = URL_HELP+"13";
	/**
	 * Appends a page number and a file path, giving "/help/14/index-andriod.html", so it is the
	 * only help constant that is not just a number after "/help/".
	 */
	public static final String URL_HELP_POST_SNED = URL_HELP+"14/index-andriod.html";

	/**
	 * Declared "public final static" rather than "public static final"; the modifiers mean the
	 * same in either order.
	 */
	public final static String URL_PRIVILEGE_BOUGHT = "/order/goods/bought"; // 已购列表
	public final static String URL_PRIVILEGE_ACTIVIE = "/cancan/order_goods/active"; // 产品激活
	/*孩子抓作业活动*/
	public final static String URL_MY_ACTIVITIES = "/static/activities?page=mine";//我的活动
	public final static String URL_ALL_ACTIVITIES = "/static/activities?page=all";//全部活动

	public final static String URL_PRIVILEGE_CHECK = "/cancan/check"; // 检查故事的读写权限
	// 用于与新系统交互
	public final static String URL_GOODS_LIST = "/goods/list"; // 产品列表
	/**
	 * Ends with "/", so a goods identifier is appended directly to form the price path.
	 */
	public final static String URL_GOODS_INFO = "/goods/prices/"; // 产品价格
	public static final String URL_ORDER_PAID = "/order/status/paid"; // 商品购买状态

	/**
	 * Contains "/api/v1" itself, so it is a path from a host root rather than a path under the
	 * "/api/" base held by SERVER_URL.
	 */
	public static final String URL_MESSAGE_HISTORY = "/api/v1/user/message-history"; // 历史消息
	public static final String URL_BOOKSHELF_BOOK_DETAIL = URL_SMART_FACTORY_PREFIX
			+ "/static/find/product?productId=%s"; // 书架用
	/**
	 * Single fixed dispatcher path; any scanned code content is sent with the request rather than
	 * placed in the path.
	 */
	public static final String URL_QR_SCAN = "/app/qrcodes/dispatcher"; // 二维码扫描用

	/**
	 * Search and detail share a root; the detail form adds an {id} segment.
	 */
	public static final String URL_EAGLEBOY_SEARCH = URL_SMART_FACTORY_PREFIX + "/rest/v1/material";
	public static final String URL_EAGLEBOY_DETAIL = URL_SMART_FACTORY_PREFIX + "/rest/v1/material/{id}";

	/***************************红包优惠卷API-begin***************************/
	public static final String URL_USER_COUPON_LIST = "/app/cardbag";//用户优惠列表
	/***************************红包优惠卷API-end***************************/

	public static final String URL_UPLOAD_LOGS_SINGLE = "/system/v1/statistics/logs/single";
	public static final String URL_UPLOAD_LOGS = "/system/v1/statistics/logs";

	public static final String URL_THIRDPARTY_VIDEO_DETAIL = "/static/find/thirddetail";

	/**
	 * The version is written as the literal "v5" here, so changing YQJ_API_VERSION does not update
	 * this constant or the one below.
	 */
	public static final String URL_USER_SET_PWD_AFTER_LOGIN = "v5/users/reset_password";
	public static final String URL_USER_REST_PHONE = "v5/users/reset_phone";


	/*******************************************************新导入的接口**************************************/
	public static final String URL_CLASS_FEEDBACK_DEL = "v5/clazz_messages/confirm";

	/**
	 * H5 book-store pages; index and detail live under the same view folder.
	 */
	public static final String H5_RES_BOX_BOOK_STORE_INDEX = "/book-store/view/book-store-index.html";
	public static final String H5_RES_BOX_BOOK_STORE_DETAIL = "/book-store/view/book-store-details.html";


	/***************************************************************************************************************/

	public static final String H5_RES_BOX_REVIEW_BOOK_INDEX = "/book-review/view/index.html";
	/**
	 * The review and preview pages are both named index.html and differ only in their folder.
	 */
	public static final String H5_RES_BOX_PROJECT_BOOK_INDEX = "/book-preview/view/index.html";
	public static final String H5_RES_BOX_TOPIC_DETAIL = "/topic-detail/view/topic-detail.html";
	/**
	 * Catalog and topic list pages share one folder and differ only in file name.
	 */
	public static final String H5_RES_BOX_CATALOG_LIST = "/catalogListAndTopicList/view/catalog-list.html";
	public static final String H5_RES_BOX_TOPIC_LIST = "/catalogListAndTopicList/view/topic-list.html";

	/**
	 * Links each selectable server to the numeric id stored under "server_id" and to its API base.
	 * UNKNOWN has an empty address and is the fallback for any unmatched id.
	 */
	public enum Server {
		OFFICIAL(1, ApiConst.OFFICIAL_CONSTANT_SERVER_URL), DEVELOP(2, ApiConst.INNET_TEST_CONSTANT_SERVER_URL), PUBLIC_NET_TEST(
				3, ApiConst.EXTRANET_TEST_CONSTANT_SERVER_URL), UNKNOWN(4, "");

		/**
		 * Set once in the constructor and never reassigned, so each constant's id and base address
		 * are fixed.
		 */
		private int id;
		private String mApiUrl;

		Server(int id, String apiUrl) {
			this.id = id;
			this.mApiUrl = apiUrl;
		}

		public int id() {
			return id;
		}

		/**
		 * Maps a stored id back to a constant. 1, 2 and 3 give the three real servers; 4, 0,
		 * negatives and any other value give UNKNOWN. It never returns null.
		 */
		public static Server getServer(int id) {
			switch (id) {
			case 1:
				return OFFICIAL;
			case 2:
				return DEVELOP;
			case 3:
				return PUBLIC_NET_TEST;
			case 4:
				return UNKNOWN;
			default:
				return UNKNOWN;
			}
		}

		/**
		 * The setting "homeschool.server" (a system property) points every known server at that
		 * address + "/j5/api/".
		 */
		public String getApiUrl() {
			// The property is read on every call and is not cached here; once initUrls has stored
			// the result in SERVER_URL, later property changes are not seen until clear().
			String setting = System.getProperty("homeschool.server");
			// The ternary applies to the whole || expression, so an unset or empty property, or
			// the UNKNOWN constant, returns the stored address. Otherwise the property plus
			// "/j5/api/" is used, for example S becomes S + "/j5/api/".
			return TextUtils.isEmpty(setting) || this == UNKNOWN ? mApiUrl : setting + "/j5/api/";
		}

	}
	
	/** The setting "homeschool.server" sends qiniu uploads to that server's /j5/qiniu/upload (null: the library's own zone). */
	public static com.qiniu.android.common.Zone uploadZone() {
		// Read on each call, so the zone follows the property's current value.
		String setting = System.getProperty("homeschool.server");
		return TextUtils.isEmpty(setting) ? null : new com.qiniu.android.common.FixedZone(new String[]{setting.replaceFirst("^http://", "") + "/j5/qiniu/upload"});
	}

	// 清空缓存的地址，下次使用时重新获取
	public static final void clear(){
		// Every cache field is emptied together, so the next getter call rebuilds SERVER_URL from
		// the "server_id" preference and the other bases from the config.
		SERVER_URL = "";
		WEB_URL = "";
		RES_BOX_API_URL = "";
		RES_BOX_H5_URL = "";
		APP_H5_URL = "";
		PAYMENT_URL = "";
		IM_SYSTEM_URL = "";
		WEB_DISCOVERY_URL = "";
	} 
}
