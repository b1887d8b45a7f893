/*
 * Lists the help-center topics and builds each topic's page URL. Each constant holds an id, an
 * optional tag and question, and a userRole. helpUrl adds the tag, question and role to
 * AppConfig.helpCenterUrl() as t, q and u query parameters, but only the ones that are present.
 */
package com.midero.homeschool.helpcenter

import android.text.TextUtils
import com.midero.homeschool.system.AppConfig

enum class HelpEnum(public val id: Int, public val tag: String?, public val question: String?, public val userRole: Int) {

    CLASS_DATA_REPORT_PARENT(9, "数据报告", null, 25),

    HELP_CENTER_HOME(20, null, null, -1),

    BOOKSHELF(21, "资源管理", null, 25),

    PERSONAL_ACCOUNT_PARENT(22, "个人帐号", null, 25),

    MY_ACCOUNT(25, "购买支付", null, -1),

    GOODS_DETAIL_PARENT(27, "购买使用指南", null, 25),

    COUPON(28, "优惠券指南", null, -1),

    PRINT(29, "如何在电脑上打印", null, -1),

    CHILD_MANAGE(30, "孩子管理", null, 25),

    CHILD_SAME_NAME(31, "孩子管理", "孩子重名怎么办", 25),

    CLASS_DATA_REPORT_TEACHER(32, "数据报告", null, 75),

    CONTACT_FAMILY_MEMBER(33, "家庭成员", null, 25),

    CREAT_CLASS_TEACHER(34, "创建班级", null, 75),

    FEEDBACK_PIC(35, "反馈方式", "如何拍照反馈", -1),

    FEEDBACK_RECORD(36, "反馈方式", "如何录音反馈", -1),

    GROUP_BOOK(37, "组卷", null, 75),

    JOIN_CLASS(38, "加入班级", null, -1),

    MANAGE_CLASS_TEACHER(39, "班级管理", null, 75),

    MEM_SAME_NAME(40, "班级管理", "班级成员重名怎么办", 75),

    ONLINE_HOMEWORK(41, "在线作业", null, 75),

    PERSONAL_ACCOUNT_TEACHER(42, "个人帐号", null, 75),

    REVIEW_BOOK(43, "复习书", null, 75),

    ROLE_SELECT(44, "身份选择", null, -1),

    SELECT_SCHOOL_TEACHER(45, "选择学校", null, 75),

    SETTING_FEEDBACK_TEACHER(46, "反馈设置", null, 75);

    // Help page URL with the optional tag, question and user role as query parameters
    val helpUrl: String
        get() {
            val sb: StringBuilder = StringBuilder()
            sb.append(AppConfig.helpCenterUrl())
            sb.append("?")
            // TextUtils.isEmpty treats both null and an empty string as absent, so a null tag or
            // question adds no parameter.
            if (!TextUtils.isEmpty(this.tag)) {
                sb.append("t=")
                sb.append(this.tag)
                sb.append("&")
            }
            if (!TextUtils.isEmpty(this.question)) {
                sb.append("q=")
                sb.append(this.question)
                sb.append("&")
            }
            // Example: CHILD_SAME_NAME gives <base>?t=<tag>&q=<question>&u=25. HELP_CENTER_HOME,
            // with null tag, null question and role -1, gives just <base>?.
            if (this.isDistinguishUserRole()) {
                sb.append("u=")
                sb.append(this.userRole)
            }
            return sb.toString()
        }

    /**
     * Only a positive role adds the u parameter, so constants with -1 produce a URL without u.
     */
    fun isDistinguishUserRole(): Boolean {
        return this.userRole > 0
    }
}
