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

    fun maskPhone(ctx: Context, targetStr: String): String {
        if (isValidPhone(ctx, targetStr)) {
            // Keeps characters 0-2 and everything from index 7, e.g. "13812345678" becomes
            // "138****5678".
            return StringBuffer(targetStr.substring(0, 3)).append("****").append(targetStr.substring(7)).toString()
        }
        // Empty or invalid numbers give an empty string, not the input.
        return ""
    }

    /**
     * target version newer than local return true, otherwise return false
     */
    fun isNewerVersion(targetVersion: String?, localVersion: String?): Boolean {
        if (localVersion == null || targetVersion == null) {
            return false
        }

        // Dots are dropped and the digits compared as one integer, e.g. "2.1.0" becomes 210 and
        // beats "2.0.9" as 209.
        val oldVer = localVersion.trim { it <= ' ' }.replace(".", "")
        val newVer = targetVersion.trim { it <= ' ' }.replace(".", "")

        if (oldVer.length == 0 || newVer.length == 0) {
            return false
        }

        // Non-numeric text or a value beyond Int range lands in the catch and reads as not newer.
        try {
            val intOld = Integer.valueOf(oldVer)
            val intNew = Integer.valueOf(newVer)
            return intNew > intOld
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    fun joinLines(lines: List<String>?): String {
        val builder = StringBuilder()
        lines?.forEachIndexed { index, line ->
            builder.append(line)
            // Separators go only between lines, so there is no trailing newline; a null or empty
            // list gives "".
            if (index < lines.size - 1) {
                builder.append("\n")
            }
        }
        return builder.toString()
    }
}
