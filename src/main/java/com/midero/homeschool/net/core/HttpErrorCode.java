/*
 * Gathers the integer result codes that requests report: 200 for success, negatives for
 * client-side failures, 400xx for accounts, 401xx for request and session, 402xx for class
 * membership, 404xx for class messages and 50001 for server errors. ERR_CLS_MEMBER_NOTFOUND and
 * ERR_MEMBER_HAS_EXIT_CLASS are both 40205, so they cannot be told apart and cannot both be case
 * labels in one switch. ERR_FIND_NO_CLASS_BY_PHONE sits at 40012, inside the account range.
 * HttpErrorMsg turns most of these codes into text, but ERR_CLASSMSG_REVOKE_OUTTIME has no entry
 * there and reads as an unknown error.
 */
package com.midero.homeschool.net.core;

/**
 * HTTP请求错误代码
 */
public class HttpErrorCode {
    /** 请求成功 */
    public static final int ERR_SUCC = 200;
    /** 发生请求时，未检测到网络连接，请检查网络配置。 */
    public static final int ERR_CLIENT_NO_CONNECT = -202;
    /** json解析异常 */
    public static final int ERR_CLIENT_PARSE = -201;
    /** 帐号未注册 */
    public static final int ERR_ACC_PHONE_NOTREG = 40001;
    /**
     * Email counterpart of ERR_ACC_PHONE_NOTREG; HttpErrorMsg gives both the same
     * unregistered-user text.
     */
    public static final int ERR_ACC_EMAIL_NOTREG = 40002;
    /** 该手机号或邮箱已经被注册 */
    public static final int ERR_ACC_PHONE_REG = 40003;
    /**
     * Email counterpart of ERR_ACC_PHONE_REG, with its own email-specific text in HttpErrorMsg.
     */
    public static final int ERR_ACC_EMAIL_REG = 40004;
    /** 密码错误 */
    public static final int ERR_ACC_WRONG_PSW = 40005;
    /** 验证码错误 */
    public static final int ERR_ACC_VERICODE_WRONG = 40006;
    /** 验证码过期或者信息出错 */
    public static final int ERR_ACC_VERICODE_EXPIRE = 40007;
    /** 手机号码不合法 */
    public static final int ERR_ACC_WRONG_PHONE_OR_EMAIL = 40008;
    /** 发送验证码失败 */
    public static final int ERR_ACC_SEND_VERICODE_FAIL = 40009;
    /** 用户尚未注册，请先注册 */
    public static final int ERR_ACC_USER_NOT_REG = 40010;
    /** 请求参数为空或不合法 */
    public static final int ERR_REQ_PARAM_INVAL = 40101;
    /** sessionId过期，需要重新登录 */
    public static final int ERR_REQ_SESSION_EXPIRE = 40102;
    /** 错误的登录凭证 */
    public static final int ERR_REQ_SESSION_ERROR = 40103;
    /** 数据不存在 */
    public static final int ERR_REQ_PARAM_ERROR = 40104;
    /** 频繁请求服务器 */
    public static final int ERR_REQ_DATA_FREQUENTLY = 40105;
    /** 对不起，没有找到任何班级 */
    public static final int ERR_CLS_CLASS_NOTFOUND = 40201;
    /** 解散班级的时候，权限不够(只能是创建者才能解散) */
    public static final int ERR_CLS_DISMISS_FORBID = 40202;
    /** 移除成员 权限不够(只能是创建者才能移除) */
    public static final int ERR_CLS_REMOVE_FORBID = 40203;
    /** 编辑班级 权限不够(只能是创建者才能编辑) */
    public static final int ERR_CLS_EDITCLASS_FORBID = 40204;
    /** 成员不存在 */
    public static final int ERR_CLS_MEMBER_NOTFOUND = 40205;
    /** 该用户已退出班级 */
    public static final int ERR_MEMBER_HAS_EXIT_CLASS = 40205;
    /** 该教师没有创建班级 */
    public static final int ERR_FIND_NO_CLASS_BY_PHONE = 40012;
    /** 已经在该班级了 */
    public static final int ERR_CLS_ALREADY_EXIST = 40207;
    /** 不能添加同名孩子 */
    public static final int ERR_ADD_SAME_NAME_CHILD = 40211;
    /** 你在该班已经是家长 */
    public static final int ERR_PARENT_ROLE_ALREADY_EXIST = 40208;
    /** 你在该班已经是老师 */
    public static final int ERR_TEACHER_ROLE_ALREADY_EXIST = 40209;
    /** 你在该班已经申请过了 */
    public static final int ERR_CLS_ALREADY_EXIST_REQ = 40210;
    /** 服务器内部错误 */
    public static final int ERR_SVR_DBERR = 50001;

    /** 撤回消息超时 */
    public static final int ERR_CLASSMSG_REVOKE_OUTTIME = 40401;
}
