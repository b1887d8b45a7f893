/*
 * Carries two regular expressions from the hot-fix config: one validates phone numbers and one
 * picks the registrable domain out of a host. toString serializes the bean back to JSON; ConfigBiz
 * stores that JSON in preferences and parses it again later.
 */
package com.midero.homeschool.launch.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;

/**
 * <pre>
 *      {
 *          "tel_regex": "^1[345789]\\d{9}$",
 *          "url_inspect_re": "(\\w*\\.?){1}\\.(com.cn|net.cn|gov.cn|org\\.nz|org.cn|com|net|org|gov|cc|biz|info|cn|co)$"
 *      }
 * </pre>
 */
public class HotfixConfigBean {
    @SerializedName("tel_regex")
    public String telRegex;
    @SerializedName("url_inspect_re")
    public String urlInspectRe;

    public final boolean hasUrlInspectRe() {
        return !TextUtils.isEmpty(urlInspectRe);
    }

    /**
     * matches() requires the whole number to match telRegex. When the regex or the number is
     * missing, the result is false, so a missing config rejects every number.
     */
    public final boolean checkedPhoneNumber(String phoneNumber) {
        if (StringUtil.isNullOrEmpty(telRegex)
                || StringUtil.isNullOrEmpty(phoneNumber)) {
            return false;
        }
        return phoneNumber.matches(telRegex);
    }

    @Override
    public String toString() {
        return GsonHelper.toJsonString(this);
    }
}
