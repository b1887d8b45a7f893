/*
 * Parses the string that PayTask.pay returns into resultStatus, result and memo. It splits the
 * input on semicolons and matches each part to a key with a substring check. A field stays null
 * when the input is empty or the key is absent.
 */
package com.midero.homeschool.thirdparty.payment.alipay

import android.text.TextUtils

class PayResult(rawResult: String) {
    private var resultStatus: String? = null
    private var result: String? = null
    private var memo: String? = null

    init {
        if (!TextUtils.isEmpty(rawResult)) {
            val array = rawResult.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (mArray in array) {
                if (mArray.contains("resultStatus")) resultStatus = gatValue(mArray, "resultStatus")
                // "resultStatus" contains "result", so the status part also matches this check;
                // the field keeps the value from the last part that matches.
                if (mArray.contains("result")) result = gatValue(mArray, "result")
                if (mArray.contains("memo")) memo = gatValue(mArray, "memo")
            }
        }
    }

    /**
     * The value is the text between key={ and the last }; for example, gatValue("memo={ok}",
     * "memo") gives "ok".
     */
    private fun gatValue(content: String, key: String): String {
        val prefix = "$key={"
        return content.substring(content.indexOf(prefix) + prefix.length, content.lastIndexOf("}"))
    }

    fun getResultStatus(): String? {
        return resultStatus
    }

    fun getMemo(): String? {
        return memo
    }

    override fun toString(): String {
        return "resultStatus=" + resultStatus + ";" +
                "memo={" + memo + "};result={" + result + "}"
    }
}
