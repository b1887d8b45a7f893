/*
 * Formats dates, relative timestamps, durations and elapsed times as display strings, using the
 * default time zone and a new SimpleDateFormat per call.
 */
package com.midero.toolkit.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Formatter
import java.util.Locale

object TimeFormatter {

    fun formatDate(d:Date): String {
        return SimpleDateFormat("yyyy-MM-dd").format(d)
    }

    /**
     * Compares year and day of year of t with now. With today as day 100: t on day 99 uses the
     * yesterday pattern, day 95 (5 back) the weekday pattern, day 93 (7 back) month and day; a t
     * in another year, even last night across New Year, gets the full date, and a later day this
     * year falls to month and day.
     */
    fun formatRelativeTime(t: Long): String {
        if (t == 0L) {
            return ""
        }
        val c = Calendar.getInstance()
        c.setTimeInMillis(t)
        val call = c.get(Calendar.YEAR)
        val cal = c.get(Calendar.DAY_OF_YEAR)
        val cn = Calendar.getInstance()
        val ncall = cn.get(Calendar.YEAR)
        val ncal = cn.get(Calendar.DAY_OF_YEAR)
        var format:SimpleDateFormat?=null
        if(call == ncall){
            if(cal == ncal){
                format = SimpleDateFormat("今天 HH:mm")
            }else if(cal == ncal-1){
                format = SimpleDateFormat("昨天 HH:mm")
            }else if(ncal-cal<7 && ncal-cal>1){
                format = SimpleDateFormat("E HH:mm")
            }else{
                format = SimpleDateFormat("MM月dd日 HH:mm")
            }
        }else{
            format = SimpleDateFormat("yyyy年MM月dd日")
        }
        return format.format(t)
    }

    fun formatDuration(duration: Long): String {
        val m = 60
        if (duration < m) {
            return StringBuilder().append(duration).append("  秒,").toString()
        } else {
            // Whole minutes, truncated: 125 gives 2.
            return StringBuilder().append((duration / 60).toInt()).append(" 分钟").toString()
        }
    }

    fun startOfToday(): Date {
        val c = Calendar.getInstance()
        c.set(Calendar.HOUR_OF_DAY, 0)
        c.set(Calendar.SECOND, 0)
        c.set(Calendar.MINUTE, 0)
        c.set(Calendar.MILLISECOND, 0)
        return c.getTime()
    }

    fun formatElapsedTime(miseconds: Long): String {
        val stringBuilder = StringBuilder()
        val mFormatBuilder = stringBuilder
        mFormatBuilder.setLength(0)
        val mFormatter = Formatter(mFormatBuilder, Locale.getDefault())
        val timeMs = miseconds
        // Adding 500 rounds to the nearest second: 1499 ms gives 1 s and 1500 gives 2; 3725000 ms
        // gives 1 h 02 min 05 s, and hours are not wrapped at 24.
        val totalSeconds = (timeMs + 500) / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        return if (hours > 0) {
            mFormatter.format("%d时%02d分%02d秒", hours, minutes, seconds).toString()
        } else {
            mFormatter.format("%02d分%02d秒", minutes, seconds).toString()
        }
    }


}
