package com.midero.homeschool.main.bean

import com.google.gson.annotations.SerializedName
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/** The hot-fix config: the phone-number rule and the rule that web page hosts must match. */
class HotfixConfigBean {
    @SerializedName("tel_regex")
    var telRegex: String? = null

    @SerializedName("url_inspect_re")
    var urlInspectRe: String? = null

    /** a config with a usable host rule */
    fun isValid(): Boolean {
        val re = urlInspectRe
        if (re.isNullOrEmpty()) return false
        return try {
            Pattern.compile(re)
            true
        } catch (e: PatternSyntaxException) {
            false
        }
    }

    /** the JSON form, which is what the cache keeps and reads back */
    override fun toString(): String = com.midero.toolkit.util.toJsonString(this)

    /** Until a config gives tel_regex, the phone rule J5's StringUtil.checkedPhoneNumber falls back to. */
    fun checkedPhoneNumber(phone: String?): Boolean {
        val re = telRegex.takeUnless { it.isNullOrEmpty() } ?: "^((13[0-9])|(15[0-35-9])|(18[0-9])|(17[0-9])|(147)|(19[89])|(166))\\d{8}$"
        if (phone.isNullOrEmpty()) return false
        return phone.matches(Regex(re))
    }
}
