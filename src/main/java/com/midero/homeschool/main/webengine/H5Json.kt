/*
 * Builds a Gson JsonObject whose string values are HTML-escaped before they are added, and
 * toString gives the JSON text.
 */
package com.midero.homeschool.main.webengine

import android.text.TextUtils

import com.google.gson.JsonObject

class H5Json() {
    val jsonObject = JsonObject()

    companion object {

        fun escapeJson(jsonString: String): String {
            if (TextUtils.isEmpty(jsonString)) {
                return ""
            }
            // Backslashes are doubled after the entity replacements, which add none, so a"b\
            // becomes a&quot;b\\; Gson then applies its own JSON escaping when serialising.
            return jsonString.replace(">", "&gt;")
                    .replace("<", "&lt;")
                    .replace("\"", "&quot;")
                    .replace("'", "&#39;")
                    .replace("\\", "\\\\")
                    .replace("\n", "\\n")
                    .replace("\r", "\\r")
        }
    }

    fun putNumber(property: String, value: Number) {
        jsonObject.addProperty(property, value)
    }

    fun putString(property: String, value: String) {
        jsonObject.addProperty(property, escapeJson(value))
    }

    override fun toString(): String {
        return jsonObject.toString()
    }

}
