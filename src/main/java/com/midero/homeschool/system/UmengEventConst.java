/*
 * Holds the string ids of analytics events for the login, player, class, homework, message,
 * discovery, profile and sharing screens, plus one static helper that reports an id through
 * Umeng's MobclickAgent. Callers pass a Context and one of these constants to umengEvent, which
 * hands both to MobclickAgent.onEvent; the class keeps no state and needs no call order. The
 * fields are compile-time String constants, so their values are inlined into calling classes, and
 * only the string value, never the field name, reaches the analytics backend.
 */
package com.midero.homeschool.system;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Umeng 统计事件常量
 */
public class UmengEventConst {
    //登录注册
    public static final String START = "start";
    /**
     * Registration is tracked as two steps, requesting the code and finishing, so each step gets
     * its own count rather than one combined number.
     */
    public static final String REGISTER_VERIFICATIONCODE = "register_verificationcode";
    public static final String REGISTER_DONE = "register_done";
    /**
     * The three forgot-password ids follow the screen order: request the code, go to the next
     * step, then finish the new password. Separate ids let a drop between steps show, e.g. 50 code
     * requests but only 40 finishes.
     */
    public static final String FORGETPASSWORD_VERIFICATIONCODE = "forgetpassword_verificationcode";//忘记密码-获取验证码
    public static final String FORGETPASSWORD_NEXT = "forgetpassword_next";//忘记密码-下一步
    public static final String FORGETPASSWORD_PASSWORD_DONE = "forgetpassword_password_done";//忘记密码-重设密码-完成
    /**
     * Each login mode has a switch id pointing at the other, VERIFICATIONLOGIN_PASSWORDLOGIN and
     * PASSWORDLOGIN_VERIFICATIONLOGIN, so the direction of a switch is kept as two distinct
     * events.
     */
    public static final String VERIFICATIONLOGIN_VERIFICATIONCODE = "verificationlogin_verificationcode";//验证码登录-获取验证码
    public static final String VERIFICATIONLOGIN_DONE = "verificationlogin_done";//验证码登录-登录
    public static final String VERIFICATIONLOGIN_PASSWORDLOGIN = "verificationlogin_passwordlogin";//验证码登录-密码登录
    public static final String PASSWORDLOGIN_VERIFICATIONLOGIN = "passwordlogin_verificationlogin";//密码登录-验证码登录
    public static final String PASSWORDLOGIN_FORGETPASSWORD = "passwordlogin_forgetpassword";//密码登录-忘记密码
    /**
     * Each login path has its own done id, so a total login count has to add
     * VERIFICATIONLOGIN_DONE and PASSWORDLOGIN_DONE together.
     */
    public static final String PASSWORDLOGIN_DONE = "passwordlogin_done";//密码登录-登录

    //账户安全
    public static final String ACCOUNTSECURITY_PASSWORD = "accountsecurity_password";//账户安全-密码
    /**
     * Password change reuses the code-then-done pattern under its own password_ prefix, so its
     * counts never mix with the register_ or forgetpassword_ ids.
     */
    public static final String PASSWORD_VERIFICATIONCODE = "password_verificationcode";//密码修改-获取验证码
    public static final String PASSWORD_DONE = "password_done";//密码修改-完成

    //充值
    public static final String CLICKRECHARGE1 = "clickrecharge1";//点击充值(左)
    /**
     * The two recharge buttons are counted apart: 30 taps on the left and 10 on the right show as
     * 30 and 10 rather than one total of 40, with FINISHRECHARGE counted separately from both.
     */
    public static final String CLICKRECHARGE2 = "clickrecharge2";//点击充值(右)
    public static final String FINISHRECHARGE = "finishrecharge";//完成充值

    /**
     * Mini player, full-screen player (out_) and general player ids use different prefixes, so
     * closing the mini player and closing the full-screen one are recorded as separate events.
     */
    public static final String MINIPLAYER_PLAY = "miniplayer_play";//mini播放器-开始播放
    public static final String MINIPLAYER_CLOSE = "miniplayer_close";//mini播放器-关闭

    public static final String OUT_CLOSE = "out_close";//全屏播放器-关闭
    public static final String OUT_SET = "out_set";//全屏播放器-选集

    public static final String PLAYER_OPEN = "player_open";//播放器-打开播放器
    public static final String PLAYER_LAST = "player_last";//播放器-上一课
    public static final String PLAYER_NEXT = "player_next";//播放器-下一课
    /**
     * One id covers every speed change; the chosen speed is not part of the event, because
     * umengEvent sends only the id.
     */
    public static final String PLAYER_SPEED = "player_speed";//播放器-倍速
    public static final String PLAYER_TEXT = "player_text";//播放器-学习记录

    /**
     * These feedback, activity and purchase ids carry no P_ or T_ prefix and are all lower case,
     * unlike most of the groups below.
     */
    public static final String SUBMITFBTM = "submitfbtm";//提交反馈
    public static final String FRONTBSCLICKADD = "frontbsclickadd";//反馈另存网盘
    public static final String CLICKFBTM = "clickfbtm";//反馈-从网盘获取
    public static final String FRONTBSCLICKALL = "frontbsclickall";//反馈-查看全部
    public static final String CLICKMACT = "clickmact";//主页活动
    public static final String CLICKBUY = "clickbuy";//立即购买

    /**
     * PSHARECT and TSHARECT share one description, as do PSHAREPD and TSHAREPD; they differ only
     * in the first letter, so the same share action lands under two ids depending on which
     * constant the caller passes.
     */
    public static final String PSHARECT = "psharect";//班级报告-分享-朋友圈
    public static final String PSHAREPD = "psharepd";//班级报告-分享-会话
    public static final String TSHARECT = "tsharect";//班级报告-分享-朋友圈
    public static final String TSHAREPD = "tsharepd";//班级报告-分享-会话

    //反馈列表
    public static final String P_NOTFINISHED = "P_notfinished";//待反馈列表
    public static final String T_NOFEEDBACK_SMSREMIND = "T_nofeedback_smsremind";//未反馈信息-短信提醒

    /**
     * Many P_ ids have a T_ twin whose value differs only in that leading letter; the two
     * accumulate as independent events and are never merged by this class.
     */
    public static final String P_FEEDBACK_NOFEEDBACK = "P_feedback_nofeedback";//未完成
    public static final String T_FEEDBACK_NOFEEDBACK = "T_feedback_nofeedback";//未完成
    /**
     * Photograph, tape, sign and praise are separate buttons on the same unfinished-feedback
     * screen, each sent as its own event.
     */
    public static final String T_FEEDBACK_PHOTOGRAPH = "T_feedback_photograph";//未完成        - 拍照按钮
    public static final String T_FEEDBACK_TAPE = "T_feedback_tape";//未完成            - 语音按钮
    public static final String T_FEEDBACK_SIGN = "T_feedback_sign";//未完成            - 签字按钮
    public static final String T_FEEDBACK_PRAISE = "T_feedback_praise";//未完成         - 反馈评论框
    public static final String T_FEEDBACK_PRAISE_COMMENTON = "T_feedback_praise_commenton";//未完成      - 评论框
    public static final String T_FEEDBACK_SORT = "T_feedback_sort";//未完成            - 某科作业项
    /**
     * This id has no description, so its value is all that defines it in reports.
     */
    public static final String T_FEEDBACK_ALREADYFEEDBACK = "T_feedback_alreadyfeedback";

    public static final String P_FEEDBACK_COMMENT = "P_feedback_comment";//已完成
    public static final String T_FEEDBACK_COMMENT = "T_feedback_comment";//已完成
    public static final String P_FEEDBACK_LIKE = "P_feedback_like";//已完成
    public static final String T_FEEDBACK_LIKE = "T_feedback_like";//已完成
    public static final String P_FEEDBACK_MORE = "P_feedback_more";//已完成    - 更多
    /**
     * The delete id extends the more id with a suffix to show the menu path, but each is counted
     * on its own and nothing here links one to the other.
     */
    public static final String P_FEEDBACK_MORE_DELETE = "P_feedback_more_delete";//已完成    - 删除
    public static final String T_FEEDBACK_DONE = "T_feedback_done";//自建反馈完成


    //点赞评论
    public static final String P_FEEDBACKDETAIL_SENDCOMMENT = "P_feedbackdetail_sendcomment";//家长已完成页面点击其评论
    public static final String T_FEEDBACKDETAIL_SENDCOMMENT = "T_feedbackdetail_sendcomment";//老师已完成页面点击其评论
    public static final String T_DETAIL_SENDCOMMENT = "T_detail_sendcomment";//老师作业详情点击其评论


    //作业反馈
    public static final String P_SIGNFEEDBACK_RETURN = "P_signfeedback_return";//签字反馈-取消
    public static final String P_SIGNFEEDBACK_DONE = "P_signfeedback_done";//签字完成
    /**
     * Begin and done bracket one voice recording; the difference between their counts is
     * recordings started but not finished.
     */
    public static final String P_TAPEFEEDBACK_BEGINSPEECH = "P_tapefeedback_beginspeech";//语音反馈-开始录音
    public static final String P_TAPEFEEDBACK_DONE = "P_tapefeedback_done";//语音反馈-完成
    public static final String P_PHOTOGRAPHFEEDBACK_WRIT = "P_photographfeedback_writ";//家长拍照反馈-文字按钮
    public static final String P_PHOTOGRAPHFEEDBACK_PHOTO = "P_photographfeedback_photo";//家长拍照反馈-拍照按钮
    public static final String P_PHOTOGRAPHFEEDBACK_DONE = "P_photographfeedback_done";//家长拍照反馈-完成

    /**
     * The recipients ids cover choosing who gives feedback: everybody as a shortcut, then done to
     * confirm the selection.
     */
    public static final String T_HOMEWORK_ITEM = "T_homework_item";//作业项
    public static final String T_HOMEWORK_RECIPIENTS_EVERYBODY = "T_homework_recipients_everybody";//选择反馈对象-所有人
    public static final String T_HOMEWORK_RECIPIENTS_DONE = "T_homework_recipients_done";//选择反馈对象-选择完成
    /**
     * RELEASE is the submit step of sending homework; the photo, speech, writ, everybody and
     * feedback ids below are options on the same send screen, each reported separately.
     */
    public static final String T_HOMEWORK_RELEASE = "T_homework_release";//作业发送-提交作业
    public static final String T_HOMEWORK_PHOTO = "T_homework_photo";//作业发送-拍照反馈
    public static final String T_HOMEWORK_SPEECH = "T_homework_speech";//作业发送-语音反馈
    public static final String T_HOMEWORK_WRIT = "T_homework_writ";//作业发送-文字反馈
    public static final String T_HOMEWORK_EVERYBODY = "T_homework_everybody";//作业发送-全班直播
    public static final String T_HOMEWORK_FEEDBACK = "T_homework_feedback";//作业发送-家长反馈
    /**
     * Starting a recording while sending homework has its own id, distinct from
     * P_TAPEFEEDBACK_BEGINSPEECH used on the feedback side.
     */
    public static final String T_HOMEWORK_BEGINSPEECH = "T_homework_beginspeech";//作业发送-开始录音

    /**
     * The TP_ prefix has three letters and forms its own group, so these camera ids match neither
     * P_ nor T_ prefix filters.
     */
    public static final String TP_PHOTO_PHOTOGRAPH = "TP_photo_photograph";//拍照-拍照
    public static final String TP_PHOTO_DONE = "TP_photo_done";//拍照-完成


    /**
     * The class feed screen ids come in P_/T_ pairs, one per control: tab, scan or add, search,
     * switch, assignment, report, member, invite and settings.
     */
    public static final String P_CLASSTAB = "P_classtab";//班级动态        -班级列表
    public static final String T_CLASSTAB = "T_classtab";//班级动态        -班级列表
    public static final String P_SCAN = "P_scan";//班级动态            - 添加
    public static final String T_SCAN = "T_scan";//班级动态            - 扫描
    public static final String P_SEARCH = "P_search";//班级动态           - 搜索
    public static final String T_SEARCH = "T_search";//班级动态           - 搜索
    public static final String P_CLASS_CLICKSWITCH = "P_class_clickswitch";//    班级动态          -切换班级
    public static final String T_CLASS_CLICKSWITCH = "T_class_clickswitch";//    班级动态          -切换班级
    public static final String P_CLASS_ASSIGNMENT = "P_class_assignment";//        班级动态          -布置作业
    public static final String T_CLASS_ASSIGNMENT = "T_class_assignment";//        班级动态          -布置作业
    public static final String P_CLASS_REPORT = "P_class_report";//                班级动态          -班级报告
    public static final String T_CLASS_REPORT = "T_class_report";//                班级动态          -班级报告
    public static final String P_CLASS_MEMBER = "P_class_member";//                班级动态          -班级成员
    public static final String T_CLASS_MEMBER = "T_class_member";//                班级动态          -班级成员
    public static final String P_CLASS_INVITE = "P_class_invite";//                班级动态          -邀请家长
    public static final String T_CLASS_INVITE = "T_class_invite";//                班级动态          -邀请家长
    public static final String P_CLASS_SET = "P_class_set";//班级动态                 -班级设置
    public static final String T_CLASS_SET = "T_class_set";//班级动态                 -班级设置
    /**
     * The report banner is counted apart from the report entry above, so reaching the report from
     * the bar and from the menu give different ids.
     */
    public static final String P_CLASS_REPORTBANNER = "P_class_reportbanner";//班级动态    -班级报告bar
    public static final String T_CLASS_REPORTBANNER = "T_class_reportbanner";//班级动态    -班级报告bar
    /**
     * Comment and consultation-state ids exist only with the T_ prefix.
     */
    public static final String T_CLASS_COMMENT = "T_class_comment";//班级动态    -评论
    public static final String T_CLASS_CONSULTED = "T_class_consulted";//班级动态    -已咨询
    public static final String T_CLASS_NOTCONSULTED = "T_class_notconsulted";//班级动态    -未咨询
    /**
     * T_ASSIGN_HOMEWORK is separate from T_CLASS_ASSIGNMENT, so the same assignment can be reached
     * and counted under either id.
     */
    public static final String T_ASSIGN_HOMEWORK = "T_assign_homework";//布置作业

    /**
     * Online homework is tracked in three steps: assign, done and release, each a separate id.
     */
    public static final String T_ASSIGN_ONLINEHOMEWORK = "T_assign_onlinehomework";//布置在线作业
    public static final String T_ONLINEHOMEWORK_DONE = "T_onlinehomework_done";//完成在线作业
    public static final String T_ONLINEHOMEWORK_RELEASE = "T_onlinehomework_release";//发布在线作业


    /**
     * The numeric suffixes carry no meaning in the value itself; only the descriptions say _1 is
     * modifying the lock password and _2 is deleting it.
     */
    public static final String P_PARENTLOCK = "P_parentlock";//家长锁密码        - 登录框
    public static final String P_PARENTLOCK_1 = "P_parentlock_1";//家长锁密码      - 修改锁密码
    public static final String P_PARENTLOCK_2 = "P_parentlock_2";//家长锁密码      - 删除锁密码


    /**
     * The online report ids form two drill-downs, student then student detail and question then
     * question detail, each level counted on its own.
     */
    public static final String T_ONLINEREPORT_STUDENT = "T_onlinereport_student";//学生详细答题情况 学生
    public static final String T_ONLINEREPORT_STUDENT_DETAIL = "T_onlinereport_student_detail";//学生详细答题情况 学生选择题目
    public static final String T_ONLINEREPORT_TITLE = "T_onlinereport_title";//题目分析
    public static final String T_ONLINEREPORT_TITLE_DETAIL = "T_onlinereport_title_detail";//题目分析 题目选择


    /**
     * Both prefixes have choose and add ids for class switching; the T_ side also has FOUNDCLASS.
     */
    public static final String P_CLICKSWITCH_CHOICECLASS = "P_clickswitch_choiceclass";//  切换班级-选择班级
    public static final String P_CLICKSWITCH_ADDCLASS = "P_clickswitch_addclass";//    切换班级-新建班级
    public static final String T_CLICKSWITCH_CHOICECLASS = "T_clickswitch_choiceclass";//  切换班级-选择班级
    public static final String T_CLICKSWITCH_ADDCLASS = "T_clickswitch_addclass";//    切换班级-添加班级
    public static final String T_CLICKSWITCH_FOUNDCLASS = "T_clickswitch_foundclass";//    切换班级-新建班级

    /**
     * Class settings ids mix prefixes: quitting exists only as P_, transfer and the class profile
     * only as T_.
     */
    public static final String P_CLASSSET_QUITCLASS = "P_classset_quitclass";  //            班级设置        - 退出班级
    public static final String T_CLASSSET_TRANSFER = "T_classset_transfer";//             班级设置 -   转移班级
    public static final String P_CLASSSET_MORE = "P_classset_more";//        班级设置        - 更多
    public static final String T_CLASSSET_MORE = "T_classset_more";//        班级设置        - 更多
    public static final String T_CLASSSET_CLASSINFORM = "T_classset_classinform";//             班级设置 - 班级档案
    /**
     * The classID value ends in capital ID, and the reported string keeps that casing exactly;
     * these three fields have no descriptions.
     */
    public static final String T_CLASSSET_CLASSINFORM_CLASSID = "T_classset_classinform_classID";
    public static final String T_CLASSSET_CLASSINFORM_SCHOOL = "T_classset_classinform_school";
    public static final String T_CLASSSET_CLASSINFORM_TIME = "T_classset_classinform_time";
    public static final String T_CLASSSET_CLASSINFORM_DONE = "T_classset_classinform_done"; //            班级设置 - 班级档案
    /**
     * Dissolution has a start id and a done id, so opening the dissolve option and confirming it
     * are counted apart.
     */
    public static final String T_CLASSSET_DISSOLUTION = "T_classset_dissolution"; //            班级设置 - 解散班级
    public static final String T_CLASSSET_DISSOLUTION_DONE = "T_classset_dissolution_done"; //            班级设置 - 解散班级


    /**
     * Creating a class has ids for each form field and the create action; the classID value again
     * ends in capital ID.
     */
    public static final String T_FOUNDCLASS_SCHOOL = "T_foundclass_school";      //创建班级--学校
    public static final String T_FOUNDCLASS_TIME = "T_foundclass_time";          //创建班级--时间
    public static final String T_FOUNDCLASS_CLASSID = "T_foundclass_classID";    //班级ID
    public static final String T_FOUNDCLASS_CLICKFOUNDCLASS = "T_foundclass_clickfoundclass";    //创建班级
    public static final String T_FOUNDCLASS_NEXT = "T_foundclass_next";          //选择学校--下一步
    /**
     * Choosing a school can be done by search or by the current location, and each way has its own
     * id.
     */
    public static final String T_FOUNDCLASS_CHOSESCHOOL_SEARCH = "T_foundclass_choseschool_search";     //选择学校--搜索
    public static final String T_FOUNDCLASS_CHOSESCHOOL_SELECTLOCATION = "T_foundclass_choseschool_selectlocation"; //选择学校--使用当前位置查询
    /**
     * EXISTS_SKIP and SKIP are different values and count as different events despite the shared
     * SKIP ending.
     */
    public static final String T_FOUNDCLASS_EXISTS_SKIP = "T_foundclass_exists_skip";       //选择学校--不添加直接进入APP
    public static final String T_FOUNDCLASS_SKIP = "T_foundclass_skip";             //所在班级列表

    public static final String T_MESSAGETAB = "T_messagetab";//消息
    /**
     * Help ids exist for both prefixes with matching call, online consult and share suffixes.
     */
    public static final String P_HELP_CALL = "P_help_call";//使用帮助--电话
    public static final String P_HELP_ONLINECONSULT = "P_help_onlineconsult";//使用帮助--在线咨询
    public static final String P_HELP_SHARE = "P_help_share";//使用帮助--分享
    public static final String T_HELP_CALL = "T_help_call";//使用帮助--电话
    public static final String T_HELP_ONLINECONSULT = "T_help_onlineconsult";//使用帮助--在线咨询
    public static final String T_HELP_SHARE = "T_help_share";//使用帮助--分享
    /**
     * The transfer-completion id sits here rather than with T_CLASSSET_TRANSFER, but its value
     * extends that id with _done.
     */
    public static final String T_CLASSSET_TRANSFER_DONE = "T_classset_transfer_done";//班级设置--转移班级完成

    /**
     * Unlike the T_ side, the P_ message entry has no tab suffix.
     */
    public static final String P_MESSAGE = "P_message";//消息
    public static final String T_MESSAGE_NOTICE = "T_message_notice";//消息--通知列表
    /**
     * The _EMPTY variants are separate ids for an empty list, so an empty view is not counted
     * under the list id itself.
     */
    public static final String T_MESSAGE_NOTICE_EMPTY = "T_message_notice_empty";//消息--通知空
    /**
     * The _EVENT variants name the list while the plain ids name the item opened from it, going by
     * the descriptions.
     */
    public static final String T_MESSAGE_PRIVATELETTER_EVENT = "T_message_privateletter_event";//消息--私信列表
    public static final String T_MESSAGE_PRIVATELETTER = "T_message_privateletter";//消息--私信
    public static final String T_MESSAGE_COMMENT = "T_message_comment";                 //消息--我的评论
    public static final String T_MESSAGE_COMMENT_EMPTY = "T_message_comment_empty";                 //消息--我的评论空
    public static final String T_MESSAGE_COMMENT_EVENT = "T_message_comment_event";              //消息--评论列表

    //发现
    public static final String P_DISCOVERTAB = "P_discovertab";//发现页面
    public static final String P_DISCOVER_LISTENING = "P_discover_listening";//发现--听力
    /**
     * The digit 2 is part of the value and keeps this id distinct from P_DISCOVER_SEARCH.
     */
    public static final String P_DISCOVER_2_SEARCH = "P_discover_2_search";//发现--习题
    public static final String P_DISCOVER_SUPPLEMENTARY = "P_discover_supplementary";//发现--补充讲解
    public static final String P_DISCOVER_TESTPAPER = "P_discover_testpaper";//发现--试卷
    public static final String P_DISCOVER_BOOKRACK = "P_discover_bookrack";//发现--书架
    public static final String P_DISCOVER_SEARCH = "P_discover_search";//发现--搜索

    public static final String T_DISCOVERTAB = "T_discovertab";//发现页面
    public static final String T_DISCOVER_LISTENING = "T_discover_listening";//发现--听力
    public static final String T_DISCOVER_2_SEARCH = "T_discover_2_search";//发现--习题
    public static final String T_DISCOVER_SUPPLEMENTARY = "T_discover_supplementary";//发现--补充讲解
    public static final String T_DISCOVER_TESTPAPER = "T_discover_testpaper";//发现--试卷
    public static final String T_DISCOVER_SEARCH = "T_discover_search";//发现--搜索

    //主页
    public static final String P_STUDYTAB = "P_studytab";//学习页面
    public static final String P_ACTIVITY_ALL = "P_activity_all";//主页--全部活动
    public static final String P_ACTIVITY_ATTEND = "P_activity_attend";//主页--立即参加
    public static final String T_ACTIVITY_ALL = "T_activity_all";//主页--全部活动
    public static final String T_ACTIVITY_ATTEND = "T_activity_attend";//主页--立即参加

    //商品
    public static final String P_GOODS_READING = "P_goods_reading";//商品--朗读比赛
    public static final String P_GOODS_PUTBOOKRACK = "P_goods_putbookrack";//商品--放入书架
    public static final String T_GOODS_FREEREADING = "T_goods_freereading";//商品--朗读比赛详情

    //展示柜
    public static final String P_SHOWCASE_MORE = "P_showcase_more";//展示柜页面
    public static final String T_SHOWCASE_MORE = "T_showcase_more";//展示柜页面

    /**
     * The month suffix marks the monthly report, counted apart from opening the child report.
     */
    public static final String P_REPORT_MYCHILDREN = "P_report_mychildren";//我的报告-我的孩子
    public static final String P_REPORT_MYCHILDREN_MONTH = "P_report_mychildren_month";//我的报告-我的孩子月度报告
    public static final String P_CLASSFEEDS_FEEDBACKPRAISE = "P_classfeeds_feedbackpraise";//我的报告-回复此反馈

    public static final String P_CLASSFEEDS_NEWREPORT = "P_classfeeds_newreport";//班级动态-新建报告
    public static final String P_BOOKRACK_REMOVE = "P_bookrack_remove";//书架-下架

    /**
     * P_REPORT_CHILDRENS ends in childrens while T_REPORT_CHILDREN ends in children, so these two
     * are not twins differing only in prefix.
     */
    public static final String P_REPORT_CHILDRENS = "P_report_childrens";//班级报告-台前显示孩子
    public static final String P_REPORT_CHILDREN_MONTH = "P_report_children_month";//班级报告-台前显示孩子月报

    public static final String T_REPORT_CHILDREN = "T_report_children";//班级报告-台前显示孩子
    public static final String T_REPORT_CHILDREN_MONTH = "T_report_children_month";//班级报告-台前显示孩子月报
    public static final String T_REPORT_PARENT = "T_report_parent";//班级报告-家长表现
    public static final String T_REPORT_PARENT_MONTH = "T_report_parent_month";//班级报告-家长表现月报

    /**
     * The online homework report opened from the class feed is a T_ id separate from the
     * T_ONLINEREPORT_ drill-down ids.
     */
    public static final String T_CLASSFEEDS_ONLINEREPORT = "T_classfeeds_onlinereport";//班级动态-在线作业报告

    //我
    public static final String P_MYCHILDREN_ADD = "P_mychildren_add";//我的孩子-添加
    public static final String P_MYCHILDREN_CHOICECHILDREN = "P_mychildren_choicechildren";//我的孩子-选择孩子

    public static final String P_EDUCATION_MORE = "P_education_more";//成长档案-查看更多

    public static final String P_OPENCOURSE_MORE = "P_opencourse_more";//公开课-查看更多

    //我
    public static final String P_METAB = "P_metab";//我的页面
    public static final String P_ME_MYCHILDREN = "P_me_mychildren";//我的-我的孩子
    public static final String P_ME_ACTIVITY = "P_me_activity";//我的-我的活动
    public static final String P_ME_HELP = "P_me_help";//我的-使用帮助
    public static final String P_ME_CUSTOMSERVICE = "P_me_customservice";//我的-联系客服
    public static final String P_ME_SET = "P_me_set";//我的-设置
    public static final String P_ME_HOMEWORKFEEDBACK = "P_me_homeworkfeedback";//我的-反馈作业

    public static final String T_METAB = "T_metab";//我的页面
    public static final String T_ME_ACTIVITY = "T_me_activity";//我的-我的活动
    public static final String T_ME_HELP = "T_me_help";//我的-使用帮助
    public static final String T_ME_CUSTOMSERVICE = "T_me_customservice";//我的-联系客服
    public static final String T_ME_SET = "T_me_set";//我的-设置

    /**
     * Each field on the add-child form has its own id, along with return and done, so each input
     * can be counted.
     */
    public static final String P_ADDCHILDREN_RETURN = "P_addchildren_return";//添加孩子-返回
    public static final String P_ADDCHILDREN_NAME = "P_addchildren_name";//添加孩子-姓名
    public static final String P_ADDCHILDREN_KIN = "P_addchildren_kin";//添加孩子-关系
    public static final String P_ADDCHILDREN_DONE = "P_addchildren_done";//添加孩子-完成
    public static final String P_ADDCHILDREN_HEAD = "P_addchildren_head";//添加孩子-头像

    public static final String P_CHILDRENDATA_MORE = "P_childrendata_more";//孩子资料-更多
    public static final String P_CHILDRENDATA_KIN = "P_childrendata_kin";//孩子资料-关系

    /**
     * Delete and its confirmation are separate ids, so opening the delete option and confirming it
     * are counted apart.
     */
    public static final String P_CHILDRENDATA_DELETE = "P_childrendata_delete";//孩子资料-删除
    public static final String P_CHILDRENDATA_DELETE_CLICKDELETE = "P_childrendata_delete_clickdelete";//孩子资料-删除-确定删除
    public static final String P_CHILDRENDATA_CORRELATION = "P_childrendata_correlation";//孩子资料-关联家庭
    /**
     * The invite id extends the correlation id with a suffix; each is still reported on its own.
     */
    public static final String P_CHILDRENDATA_CORRELATION_INVITE = "P_childrendata_correlation_invite";//孩子资料-对方邀请

    /**
     * Adding a class from search and applying to join are separate ids, mirrored for both
     * prefixes.
     */
    public static final String P_ADDCLASS_SEARCH_ADD = "P_addclass_search_add";//添加班级-添加
    public static final String P_ADDCLASS_JOIN = "P_addclass_join";//申请加入班级

    public static final String T_ADDCLASS_SEARCH_ADD = "T_addclass_search_add";//添加班级-添加
    public static final String T_ADDCLASS_JOIN = "T_addclass_join";//申请加入班级
    /**
     * P_MESSAGE_COMMENT sits apart from its _EVENT and _EMPTY variants below but shares their
     * prefix.
     */
    public static final String P_MESSAGE_COMMENT = "P_message_comment";//他人评论-他人点赞评论

    public static final String P_MESSAGE_COMMENT_EVENT = "P_message_comment_event";//他人点赞评论
    public static final String P_MESSAGE_COMMENT_EMPTY = "P_message_comment_empty";//他人点赞评论-空
    /**
     * The like message ids follow the same plain, _EVENT and _EMPTY scheme as the comment ids.
     */
    public static final String P_MESSAGE_LIKE_EVENT = "P_message_like_event";//赞我的列表-回复
    public static final String P_MESSAGE_LIKE = "P_message_like";//赞我的

    public static final String P_MESSAGE_LIKE_EMPTY = "P_message_like_empty";//赞我的-空
    /**
     * Notice and private letter ids for P_ use the same naming as the T_MESSAGE_ ids earlier,
     * differing only in prefix.
     */
    public static final String P_MESSAGE_NOTICE = "P_message_notice";//通知
    public static final String P_MESSAGE_NOTICE_EMPTY = "P_message_notice_empty";//通知-空

    public static final String P_MESSAGE_PRIVATELETTER_EVENT = "P_message_privateletter_event";//私信列表
    public static final String P_MESSAGE_PRIVATELETTER = "P_message_privateletter";//私信

    /**
     * Each article share channel has its own id; clickshare and copy are further article actions,
     * each with its own id.
     */
    public static final String P_ARTICLE_SHAREWECHAT = "P_article_sharewechat";//文章-分享微信
    public static final String P_ARTICLE_SHAREMOMENTS = "P_article_sharemoments";//文章-分享朋友圈
    public static final String P_ARTICLE_SHAREQQ = "P_article_shareqq";//文章-分享QQ
    public static final String P_ARTICLE_CLICKSHARE = "P_article_clickshare";//文章-查看他人列表
    public static final String P_ARTICLE_COPY = "P_article_copy";//文章-复制连接

    /**
     * Settings ids are mirrored for both prefixes with matching suffixes.
     */
    public static final String P_SET_DATA = "P_set_data";//设置-个人资料
    public static final String P_SET_CACHECLEANER = "P_set_cachecleaner";//设置-缓存清理
    public static final String P_SET_OUT = "P_set_out";//设置-退出登录

    public static final String T_SET_DATA = "T_set_data";//设置-个人资料
    public static final String T_SET_CACHECLEANER = "T_set_cachecleaner";//设置-缓存清理
    public static final String T_SET_OUT = "T_set_out";//设置-退出登录

    /**
     * Grade exists only for P_, subject and modifying the phone only for T_; the phone entry
     * exists for both.
     */
    public static final String P_DATA_GRADE = "P_data_grade";//个人资料-年级
    public static final String P_DATA_PHONE = "P_data_phone";//个人资料-手机号

    public static final String T_DATA_PHONE = "T_data_phone";//个人资料-手机号
    public static final String T_DATA_MODIFYPHONE = "T_data_modifyphone";//个人资料-修改手机号
    public static final String T_DATA_SUBJECT = "T_data_subject";//个人资料-科目

    /**
     * These three ids stand alone and have no prefix twin.
     */
    public static final String P_PAY_BALANCE = "P_pay_balance";//支付-余额充值

    public static final String P_REVISE_DONE = "P_revise_done";//修改-完成修改

    public static final String P_CHILDRENDATA_REVISE = "P_childrendata_revise";//孩子资料修改完成-关系

    /**
     * Each invite channel is a separate id, so WeChat, QQ, SMS and copy-link counts can be
     * compared; the QQ value is upper case.
     */
    public static final String T_INVITE_WECHAT = "T_invite_wechat";//邀请家长-微信
    public static final String T_INVITE_QQ = "T_invite_QQ";//邀请家长-QQ
    public static final String T_INVITE_SMS = "T_invite_sms";//邀请家长-短信
    public static final String T_INVITE_COPY = "T_invite_copy";//邀请家长-复制链接

    /**
     * Member ids cover private letters and adding, with a separate id for finishing the
     * add-student step.
     */
    public static final String T_MEMBER_PRIVATELETTER = "T_member_privateletter";//班级成员-私信
    public static final String T_MEMBER_ADD = "T_member_add";//班级成员-添加
    public static final String T_MEMBER_ADDSTUDENT_DONE = "T_member_addstudent_done";//班级成员-添加学生完成


    /**
     * Class feed actions for T_: reply, delete, more, share and forward, each a separate id.
     */
    public static final String T_CLASSFEEDS_FEEDBACKPRAISE = "T_classfeeds_feedbackpraise";//班级动态-回复此反馈
    public static final String T_CLASSFEEDS_DELETE = "T_classfeeds_delete";//班级动态-删除
    public static final String T_CLASSFEEDS_MORE = "T_classfeeds_more";//班级动态-更多
    public static final String T_CLASSFEEDS_SHARE = "T_classfeeds_share";//班级动态-分享
    public static final String T_CLASSFEEDS_FORWARD = "T_classfeeds_forward";//班级动态-转发

    /**
     * Share channels from the class feed are split per target, like the article share ids but
     * under T_.
     */
    public static final String T_CLASSFEEDS_SHAREMOMENTS = "T_classfeeds_sharemoments";//班级动态-朋友圈
    public static final String T_CLASSFEEDS_SHAREWECHAT = "T_classfeeds_sharewechat";//班级动态-微信
    public static final String T_CLASSFEEDS_SHAREQQ = "T_classfeeds_shareqq";//班级动态-QQ

    //上报统计事件
    public static final void umengEvent(Context context, String eventId) {
        // Reports the id through MobclickAgent.onEvent with the given Context and attaches nothing
        // else, so any detail must be carried by which constant is passed, e.g.
        // UmengEventConst.umengEvent(this, UmengEventConst.START) from an Activity.
        MobclickAgent.onEvent(context, eventId);
    }
}
