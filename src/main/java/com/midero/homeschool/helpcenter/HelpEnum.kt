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

    PRINT(29, "如何在电脑上打印", null, -1);

    // Help page URL with the optional tag, question and user role as query parameters
    val helpUrl: String
        get() {
            // Examples: BOOKSHELF gives "<helpCenterUrl>?t=资源管理&u=25". COUPON gives
            // "<helpCenterUrl>?t=优惠券指南&", ending in "&". HELP_CENTER_HOME gives "<helpCenterUrl>?"
            // with no parameters.
            val sb: StringBuilder = StringBuilder()
            sb.append(AppConfig.helpCenterUrl())
            sb.append("?")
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
            if (this.isDistinguishUserRole()) {
                sb.append("u=")
                sb.append(this.userRole)
            }
            return sb.toString()
        }

    /**
     * Only a positive userRole adds the u parameter; -1 leaves it out of the url.
     */
    fun isDistinguishUserRole(): Boolean {
        return this.userRole > 0
    }
}
