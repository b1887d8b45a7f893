/*
 * String helpers for phone numbers, dotted version strings and line joining. Phone validity is
 * delegated to the hotfix config from AppConfigManager, and maskPhone relies on that check before
 * it cuts the string.
 */
package com.midero.homeschool.util

import android.content.Context
import android.text.TextUtils
import com.midero.homeschool.main.biz.AppConfigManager
import java.nio.charset.Charset

object CommonUtils {
    init {
        Charset.forName("UTF-8")
    }

    fun isValidPhone(ctx: Context, phone: String): Boolean {
        if (TextUtils.isEmpty(phone)) {
            return false
        }
        return AppConfigManager.instance.getHotfixConfig().checkedPhoneNumber(phone)
    }

    /**
     * A valid number keeps its first three characters and everything from index 7, with the four
     * between replaced by ****; an invalid one gives "".
     */
    fun maskPhone(ctx: Context, targetStr: String): String {
        if (isValidPhone(ctx, targetStr)) {
            return StringBuffer(targetStr.substring(0, 3)).append("****").append(targetStr.substring(7)).toString()
        }
        return ""
    }

    /**
     * target version newer than local return true, otherwise return false
     */
    fun isNewerVersion(targetVersion: String?, localVersion: String?): Boolean {
        if (localVersion == null || targetVersion == null) {
            return false
        }

        // Numbers are compared one by one from the left, a missing one counting as 0, e.g. "2.1.0"
        // beats "2.0.9" and "2.0.0" beats "1.10.0".
        val oldVer = localVersion.trim { it <= ' ' }.replace(".", "")
        val newVer = targetVersion.trim { it <= ' ' }.replace(".", "")

        // Dots are stripped only to test for emptiness, so "." or "  " gives false before any
        // parsing.
        if (oldVer.length == 0 || newVer.length == 0) {
            return false
        }

        try {
            val olds = localVersion.trim { it <= ' ' }.split(".")
            val news = targetVersion.trim { it <= ' ' }.split(".")
            for (i in 0 until Math.max(olds.size, news.size)) {
                // A part that is not an integer throws NumberFormatException, which the catch
                // turns into false.
                val intOld = if (i < olds.size) Integer.valueOf(olds[i]) else 0
                val intNew = if (i < news.size) Integer.valueOf(news[i]) else 0
                if (intNew != intOld) {
                    return intNew > intOld
                }
            }
            // Every part equal, e.g. "1.2" against "1.2.0", means not newer.
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Puts \n between lines but not after the last; null or an empty list gives "", and ["a","b"]
     * gives "a\nb".
     */
    fun joinLines(lines: List<String>?): String {
        val builder = StringBuilder()
        lines?.forEachIndexed { index, line ->
            builder.append(line)
            if (index < lines.size - 1) {
                builder.append("\n")
            }
        }
        return builder.toString()
    }
}
