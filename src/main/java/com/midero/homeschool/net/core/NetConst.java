/*
 * Central table of the constants the app uses to reach its servers: one status code compared
 * against responses, and request and help addresses. Most request addresses are built by appending
 * a path to SERVER_URL. Braced segments such as {oid}, {clazz_id} or {message_id} stay literal
 * here, so callers must replace them before sending. Every field is a static final constant
 * expression, so javac copies the value into each class that reads it, and a changed value only
 * reaches those classes once they are recompiled.
 */
package com.midero.homeschool.net.core;

/**
 * SERVER_URL ends in a slash, so each suffix appended to it starts without one; for example
 * URL_CONFIG becomes ".../api/v2/config". The help pages append a digit to URL_USER_HELP, giving
 * ".../help/1", "/2" and "/3". URL_MESSAGE_REPORT has no host and so needs a base joined in front
 * of it. Some pairs hold the same string, such as URL_SESSION and URL_ACTIVITE_USER, or
 * URL_GET_CONTACT_LIST and URL_DEL_CONTACT, so editing one does not change the other.
 * NET_SUCCESS_KEY equals the HTTP OK status, 200.
 */
public class NetConst {
	/**
	 * 请求成功的状态获取码
	 */
	public static final int NET_SUCCESS_KEY=200;
	
	//服务器总的访问路径
	public static final String SERVER_URL="http://napi.homeschool.example/api/v2/";
	
	//网页端地址
	public static final String WEB_URL="http://m.homeschool.example";
	
	//用户帮助空间地址
	public static final String URL_USER_HELP="http://www.homeschool.example/help/";
	
	//用户签到和请假帮助文档地址
	public static final String URL_SIGN_FEEDBACK_HELP=URL_USER_HELP+"1";
	
	//消息举报页面相对路径
	public static final String URL_MESSAGE_REPORT="/web/message/{message_id}/report";
	
	//用户查看和发起作业和回复通知帮助文档地址
	public static final String URL_MESSAGE_LOOK_REMINDER_HELP=URL_USER_HELP+"2";
	
	//老师发起作业和发起通知和反馈查看帮助文档地址
	public static final String URL_MESSAGE_FEEDBACK_REMINDER_HELP=URL_USER_HELP+"3";
	
	//获取服务器配置信息的访问路径
	public static final String URL_CONFIG=SERVER_URL+"config";

	//获取登陆后的服务器配置信息的访问路径
	public static final String URL_MS_CONFIG=SERVER_URL+"config/after_login_config";

	//获取图书列表的访问路径
	public static final String URL_BOOKS=SERVER_URL+"books";

	//获取图书内容的访问路径
	public static final String URL_BOOK_CONTENT=SERVER_URL+"books/{oid}";

	//添加和获取活动列表
	public static final String URL_ACTIVITIES=SERVER_URL+"activities";
	
	//获取验证码的访问路径
	public static final String URL_VERIFICATION_CODE=SERVER_URL+"verification_code";

	//用户注册
	public static final String URL_USER=SERVER_URL+"users";

	//重置密码
	public static final String URL_USER_RESET_PWD=SERVER_URL+"users/reset_password";

	//设置用户的角色
	public static final String URL_SET_ROLE_TYPE=SERVER_URL+"users/set_type";

	//创建活跃用户
	public static final String URL_ACTIVITE_USER=SERVER_URL+"sessions";

	//会话
	public static final String URL_SESSION=SERVER_URL+"sessions";

	//刷新session的值
	public static final String URL_FRESH_SESSION=SERVER_URL+"sessions/{session_id}";
	
	//获取用户信息
	public static final String URL_GET_USER_INFO=SERVER_URL+"sessions/{phone}";
	
	//获取七牛云存储上传密钥路径
	public static final String URL_GET_QINIU_KEY = SERVER_URL+"util/qiniu_key";
	
	//班级路径
	public static final String URL_CLASS = SERVER_URL+"clazzs";

	//查找班级
	public static final String URL_CLASS_FIND = SERVER_URL+"clazzs/find";

	//搜索学校
	public static final String URL_SEARCH_SCHOOL = SERVER_URL+"schools/search";

	//搜索班级
	public static final String URL_SEARCH_CLASS = SERVER_URL+"clazzs/search";

	// 加入班级
	public static final String URL_JOIN_CLASS = SERVER_URL+ "clazzs/{clazz_id}/users";
	//获取孩子加入班级的状态
	public static final String URL_GET_CHILD_JOIN_CLASS_STATUS=SERVER_URL+"clazzs/{oid}/student_status";
	//家长确认班级消息
	public static final String URL_PARENT_CLAZZ_MESSAGE_CONFIRM=SERVER_URL+ "clazz_messages/message_is_confirm";
	//获取班级消息列表
	public static final String URL_CLAZZ_MESSAGE=SERVER_URL+ "clazz_messages/{clazz_id}";

	//统计家长查看发布消息的进度
	public static final String URL_CLAZZ_MESSAGE_VIEW_STATISTIC=SERVER_URL+ "clazz_messages/view_statistic";

	//删除班级消息
	public static final String URL_CLASS_MESSAGE_DEL=SERVER_URL+ "clazz_messages";
	
	// 提醒短信接口
	public static final String URL_REMIND_SMS = SERVER_URL+ "clazz_messages/{message_id}/remind";
	
	//学生管理通讯录列表
	public static final String URL_GET_CONTACT_LIST=SERVER_URL+ "phone_book";
	
	//删除通讯录成员
	public static final String URL_DEL_CONTACT=SERVER_URL+"phone_book";
	
	//邀请个人访问路径
	public static final String URL_INVITE=SERVER_URL+"util/app_url_message";
	
	//添加编辑通讯录
	public static final String URL_SAVE_CONTACT=SERVER_URL+"phone_book/{create_type}";
	
	//老师获取班级消息确认数据
	public static final String URL_TEACHER_CLAZZ_MESSAGE_CONFIRM=SERVER_URL+"clazz_messages/message_confirm_data";
	
	//获取班级详情
	public static final String URL_GET_CLASS_INFO=SERVER_URL + "clazzs/{oid}";
	
	//通知处理（请假，查看）
	public static final String URL_SET_MESSAGE_LOOK=SERVER_URL + "clazz_messages/message_is_look";
	
	//消息数据
	public static final String URL_GET_CLAZZ_MESSAGE=SERVER_URL + "clazz_messages/object_show";
	
	//用户系统通知
	public static final String URL_SYSTEM_NOTICES=SERVER_URL + "system_notices";
	
	//班级消息管理-->班级消息列表
	public static final String URL_GET_CLAZZ_MESSAGES=SERVER_URL + "clazz_messages/clazz_messages";
	
	//获取统计信息
	public static final String URL_GET_CONFITM_STATISTIC=SERVER_URL + "clazz_messages/confirm_statistic";
	
	//移除班级成员
	public static final String URL_REMOVE_MEMBER=SERVER_URL+"clazzs/{oid}/{user_id}";
	
	//提交建议
	 public static final String URL_FEEDBACK=SERVER_URL+"feedbacks";
	 
	//新建评论、更新题目评论
	public static final String URL_COMMENTS=SERVER_URL+"comments";
	
	//删除评论
	public static final String URL_DEL_COMMENT=SERVER_URL+"comments/{oid}";
	
	//获取我的评论
	public static final String URL_GET_MY_COMMENTS=SERVER_URL+"comments/user";
	
	//app升级
	public static final String URL_APP_UPDATE=SERVER_URL+"util/app_version";
	
	//家庭作业相关
	public static final String URL_HOMEWORKS=SERVER_URL+"homeworks/{oid}";
	
	//获取作业答题统计数据
	public static final String URL_GET_TOPIC_STATISTIC=SERVER_URL+"homeworks/{oid}/statistic";

	//学生管理
	public static final String URL_STUDENTS=SERVER_URL+"students";

	//家长列表
	public static final String URL_STUDENTS_PARENTS=SERVER_URL+"students/{oid}/parents";

	//单个学生操作
	public static final String URL_STUDENTS_OPERATION=SERVER_URL+"students/{oid}";
	/** the class message service (clazz.message): a class's newest messages, and a message's comments */
	public static final String URL_LATESTCLASSMSGS="http://api.classroom.example:8080/app/message/getLatestClassMsgs";

	/**
	 * Like URL_LATESTCLASSMSGS, this is a full address on a separate host and port rather than a
	 * suffix of SERVER_URL, so changing SERVER_URL leaves both of these pointing where they were.
	 * It has no braced placeholder, so whatever identifies the message cannot come from
	 * substituting into this path.
	 */
	public static final String URL_MSG_GET_COMMENTS="http://api.classroom.example:8080/app/msgComment/getComments";
}
