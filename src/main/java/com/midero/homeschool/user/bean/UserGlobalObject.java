/*
 * Holds the int codes handed to refresh listeners to name the stage of a user request, mostly
 * grouped in start, fail and success triples. Some values are derived by adding 3 to the matching
 * code of the previous triple. So the opinion-add codes are 53, 54 and 55, the opinion-list codes
 * are 56, 57 and 58, and EDIT_PWD_START is 59.
 */
package com.midero.homeschool.user.bean;

/**
 * Only static constants, read as plain ints by callers such as UserBusiness.
 */
public class UserGlobalObject {
    // 作业反馈被漏掉的书
    public static final int FEEDBACK_HW_BOOK_MISS = 10;
    // 我的反馈
    public static final int FEEDBACK_OF_MINE = 20;
    // 用户调查
    public static final int FEEDBACK_OF_USERSURVEY = 30;
    // 作业反馈中某题统计
    public static final int FEEDBACK_TOPIC_STATISTICS = 40;
    // 作业反馈
    public static final int FEEDBACK_HW_STATISTICS = 50;

    //个人信息编辑开始
    public static final int EDIT_INFO_START = 50;
    //个人信息编辑失败
    public static final int EDIT_INFO_FAIL = 51;
    //个人信息编辑成功
    public static final int EDIT_INFO_SUCCESS = 52;

    // 意见反馈开始
    public static final int OPINION_ADD_START = EDIT_INFO_START + 3;
    // 意见反馈失败
    public static final int OPINION_ADD_FAIL = EDIT_INFO_FAIL + 3;
    //意见反馈成功
    public static final int OPINION_ADD_SUCCESS = EDIT_INFO_SUCCESS + 3;

    //反馈列表开始
    public static final int OPINION_LIST_START = OPINION_ADD_START + 3;
    //反馈列表失败
    public static final int OPINION_LIST_FAIL = OPINION_ADD_FAIL + 3;
    //反馈列表成功
    public static final int OPINION_LIST_SUCCESS = OPINION_ADD_SUCCESS + 3;

    //修改密码开始
    public static final int EDIT_PWD_START = OPINION_LIST_START + 3;
    //修改密码失败
    public static final int EDIT_PWD_FAIL = 510;
    //修改密码成功
    public static final int EDIT_PWD_SUCCESS = 511;

    //修改手机开始
    public static final int EDIT_MOBILE_START = 512;
    //修改手机失败
    public static final int EDIT_MOBILE_FAIL = 513;
    //修改手机成功
    public static final int EDIT_MOBILE_SUCCESS = 514;


    //获取活动
    public static final int ACT_LIST_START = 515;
    /**
     * These fail and success codes are reported by both activity requests in UserBusiness.
     */
    public static final int ACT_LIST_FAIL = 516;
    public static final int ACT_LIST_SUCCESS = 517;

}
