/*
 * Splits the pay result string on ";" and keeps the braced text of the resultStatus and memo
 * parts. Both stay null for an empty input or when their part is missing.
 */
package com.midero.homeschool.paycenter.payment.alipay;

import android.text.TextUtils;

/**
 * The result string Alipay's PayTask.pay returns, "resultStatus={9000};memo={...};result={...}",
 * split into the fields the pay managers read.
 */
public class AlipayResult {

    private String resultStatus;
    private String memo;

    public AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                // "resultStatus={9000}" yields "9000".
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    /** The text between the braces of "key={...}". */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        // The last closing brace is used, so braces inside the value stay in it.
        int end = part.lastIndexOf("}");
        // A part without "={" after its key, or without a closing brace after it, gives "" rather
        // than null.
        if (!part.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return part.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
