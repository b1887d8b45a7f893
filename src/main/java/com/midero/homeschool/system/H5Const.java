/*
 * Defines the terms of the H5 interaction: two string names and two families of integer type
 * codes, H5_TYPE_* and APP_TYPE_*. Within each family every value is distinct, but the families
 * reuse the same numbers. So 1 means H5_TYPE_ADD_REVIEW_BOOK or APP_TYPE_AUDIO depending on which
 * family the reader expects. The H5 values are not contiguous: 11, 41, 44 to 49 and 57 to 97 have
 * no constant, and the order in the source does not follow the numbers.
 */
package com.midero.homeschool.system;

/**
 * H5 交互常量
 * 
 */
public class H5Const {

    /**
     * Both names are plain strings matched by exact spelling, so changing one changes the
     * identifier that every party using it must share.
     */
    public static final String APP_EXPOSE_H5_NAME = "app";
    public static final String JS_METHOD_NAME = "callbackFromApp";

    /**
     * Zero is the lowest H5 value, while the APP family begins at 1.
     */
    public static final int H5_TYPE_DEFAULT = 0;

    public static final int H5_TYPE_ADD_REVIEW_BOOK = 1;


    public static final int H5_TYPE_BOOK_ADD_RACK = 2;

    public static final int H5_TYPE_REPORT_NOT = 3; // 作业问题反馈

    public static final int H5_TYPE_TOPIC_BANNER = 4; // banner

    public static final int H5_TYPE_NORISUKE_ADD_RACK = 5; // 加入购物车，立即购买

    public static final int H5_TYPE_BOOK_STORE_DETAIL = 6; // 书店详情，进入书籍

    // 保存至我的项目
    public static final int H5_TYPE_ADD_PROJECT_BOOK = 7;


    public static final int H5_TYPE_ACTIVITY = 8;// 活动专用

    public static final int H5_TYPE_SOLD_OUT = 9;// 已经抢光

    // 优惠券
    public static final int H5_TYPE_PRIVILEGE = 10;

    // 搜索条件跳转
    public static final int H5_TYPE_SEARCH = 12;

    // 优惠券 第一张/方案二 最后一张
    public static final int H5_TYPE_FIRST_OR_LAST = 13;

    // h5 知道了 or 教辅指南
    public static final int H5_TYPE_H5_GUIDE = 14;
    // 联系客服
    public static final int H5_TYPE_CUSTOMER_SERVICE = 15;
    // 教辅指南拨打电话
    public static final int H5_TYPE_CALL_PHONE = 16;

    // 判断音频是否是该路径
    public static final int H5_TYPE_PLAY_AUDIO = 17;
    // 通知音频可以播放
    public static final int H5_TYPE_PLAY_AUDIO_STATUS = 18;
    // 进入活动详情
    public static final int H5_TYPE_ACTIVITY_DETAIL = 19;
    // 进入报告详情
    public static final int H5_TYPE_REPORT_DETAIL = 20;
    // 扫码催做页
    public static final int H5_TYPE_QR_SCAN_URGE = 21;
    // 扫码反馈页
    public static final int H5_TYPE_QR_SCAN_PIC_FEEDBACK = 22;
    // 已选话题
    public static final int H5_TYPE_TOPIC_SELECT = 23;
    public static final int H5_TYPE_TOPIC_CLICK = 24;
    // 切换到其他左侧页面
    public static final int H5_TYPE_SWITCH_TO_DISCOVERY = 25;

    public static final int H5_TYPE_TOPIC_DETAIL_FEEDBACK = 26; // 话题详情回复
    public static final int H5_TYPE_TOPIC_ONLINE = 27;

    public static final int H5_TYPE_UPDATE_TITLE = 28;// 更新标题

    public static final int H5_TYPE_SAVE_PRODUCT_READ_HISTORY = 29;// 保存商品阅读记录
    public static final int H5_TYPE_CLOSE = 30;// webview 点击关闭
    public static final int H5_TYPE_READY = 31;// webview 准备好 (本开级别，学科等)
    public static final int H5_TYPE_GET_IMAGE = 32;// 上传图片
    public static final int H5_TYPE_BUY_GOODS = 33;// 购买商品
    public static final int H5_TYPE_BUY_TOPIC = 34;// 购买话题

    public static final int H5_TYPE_ONLINE_HOMEWORK_COMPLETE = 35;// 作业完成
    public static final int H5_TYPE_SHARE_BOOK = 36;// 分享课程

    public static final int H5_TYPE_BOOKS_SUBSCRIBE = 37;// 显示图书订阅

    public static final int H5_TYPE_OPEN_SHARE_BOARD = 38;// 打开分享面板
    public static final int H5_TYPE_OPEN_PRINT_BOARD = 39;// 打开打印面板
    public static final int H5_TYPE_MEDIA = 40;

    public static final int H5_TYPE_GO_TO_DISCOVERY = 42;// 跳转到书店或自学

    public static final int H5_TYPE_THIRDPARTY_WEIKE_HISTORY = 43;// 第三方微课历史


    /**
     * Starts a separate run from 50 to 56 after the gap that follows 43.
     */
    public static final int H5_TYPE_BUY_SALES_PACK = 50;// 购买销售包
    /**
     * The three video types are consecutive, 51 to 53.
     */
    public static final int H5_TYPE_VIDEO = 51;
    public static final int H5_TYPE_VIDEO_DETAIL = 52;
    public static final int H5_TYPE_VIDEO_CHANGE = 53;
    public static final int H5_TYPE_OPEN_OUTSIDE_BROWSER = 54;// 启动浏览器
    public static final int H5_TYPE_FULL_SCREEN_H5 = 55;//全屏显示H5
    public static final int H5_TYPE_ANSWER_DETAIL_GUIDE = 56;//答案详情的指南


    /**
     * These two are above every other H5 value. The next two, though written after them, take 98
     * and 99.
     */
    public static final int H5_TYPE_H5_SCROLL_Y = 101;
    public static final int H5_TYPE_H5_SLIDE_BOARD = 102;


    public static final int H5_TYPE_LOAD_ERROR = 98;
    public static final int H5_TYPE_LOAD_URL = 99;

    /**
     * The APP family has no 5: it runs from 1 to 4 and then from 6 to 9.
     */
    public static final int APP_TYPE_AUDIO = 1;
    public static final int APP_TYPE_TOPIC_LIST_INFO = 2;// 发起提问 app 类型
    public static final int APP_TYPE_IMAGE_KEY = 3;
    public static final int APP_TYPE_PAY_RESULT = 4;// 支付结果 app 类型
    public static final int APP_TYPE_SHARE_RESULT = 6;// 分享 app 类型
    public static final int APP_TYPE_ACT_BACK_NOTICE_H5 = 7;// back 按钮
    public static final int APP_TYPE_TAB_CHANGED_NOTICE_H5 = 8; // 首页 tab 切换通知 H5 当前选择 nav
    public static final int APP_TYPE_VIDEO_PLAY_COMPLETE = 9; // 视屏播放完成
}
