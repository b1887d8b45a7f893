/*
 * Joins name and value pairs, appended as given, into a query string, so [(a,1),(b,2)] becomes
 * ?a=1&b=2.
 */
package com.midero.toolkit.query

object QueryStringBuilder {
    fun toQueryString(items: List<NameValue<String, String?>>?): String {
        // Null or empty input gives an empty string with no leading question mark.
        if (items == null || items.size == 0) {
            return "";
        }
        val s = StringBuilder()
        for (i in 0..(items.size - 1)) {
            val item: NameValue<*, *> = items.get(i);
            s.append("&").append(item.name).append("=").append(item.value);
        }
        // the first separator becomes the query start
        if (s.length > 0) {
            s.replace(0, 1, "?");
        }
        return s.toString();
    }
}
