/*
 * Wraps android.util.Log for the player: error, info and warn pass their priority to log,
 * errorWithCause also passes a throwable, and debug discards its arguments. log builds the text
 * only when Log.isLoggable allows the tag and priority. tagFor and buildTag make tags that start
 * with "mediaplayer_" and are kept within the tag length limit.
 */
package com.midero.mediaplayer.log

import android.util.Log

object Logger {
    private val TAG_PREFIX= "mediaplayer_"
    private val prefixLength= TAG_PREFIX.length
    /**
     * With the 12-character prefix, 11 characters are left for the rest of the tag.
     */
    private val maxTagLength= 23 //最大的tag的长度

    fun error(tag: String, vararg messages: Any) {
        log(tag, Log.ERROR, null, *messages)
    }
    fun info(tag: String, vararg messages: Any) {
        log(tag, Log.INFO, null, *messages)
    }
    fun warn(tag: String, vararg messages: Any) {
        log(tag, Log.WARN, null, *messages)
    }
    // Debug output is disabled; messages are ignored.
    fun debug(tag: String, vararg messages: Any) {
    }


    fun errorWithCause(tag: String, t: Throwable, vararg messages: Any) {
        log(tag, Log.ERROR, t, *messages)
    }

    fun log(tag: String, priority: Int, throwable: Throwable?, vararg messages: Any) {
        if (Log.isLoggable(tag, priority)) {
            var message: String
            // A single message with no throwable is passed on through toString without using a
            // StringBuilder.
            if (throwable == null && messages.size == 1) { //Single message, no exception
                message = messages[0].toString()
            } else {
                val sb = StringBuilder()
                for (i in messages.indices) {
                    // Messages are joined with no separator, so callers must add their own spaces.
                    sb.append(messages[i])
                }

                if (throwable != null) {
                    sb.append("\n")
                    sb.append(Log.getStackTraceString(throwable))
                }

                message = sb.toString()
            }

            Log.println(priority, tag, message)
        }

    }

    fun tagFor(cls: Class<*>): String {
        return buildTag(cls.simpleName)
    }

    fun buildTag(str: String): String {
        // Names longer than 11 characters are cut to 10, so "VideoPlayerView" becomes
        // "mediaplayer_VideoPlaye" (22 characters), while an 11-character name is kept whole (23
        // characters).
        return if (str.length > maxTagLength - prefixLength) {
            TAG_PREFIX + str.substring(0, maxTagLength - prefixLength - 1)
        } else {
            TAG_PREFIX + str
        }
    }
}
