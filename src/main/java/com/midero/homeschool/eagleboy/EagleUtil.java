/*
 * Turns a millisecond timestamp into a short display label that grows more detailed the further
 * the time lies from today.
 */
package com.midero.homeschool.eagleboy;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class EagleUtil {

    /**
     * A time of 0 gives an empty string. Both calendars use the default time zone. A time today
     * gives "HH:mm", the previous day of the same year gives the literal yesterday text (the
     * pattern has no ASCII letters), other days this year give month and day, and other years add
     * the year. So day 40 seen on day 100 of the same year prints "02月09日", and the last day of a
     * year seen on the next day gets the full date.
     */
    public static String dateFormat(Context context, long time) {
        if(0 == time) {
            return "";
        }
        String displayStr = "";
        Calendar msgCal = Calendar.getInstance();
        msgCal.setTimeInMillis(time);
        int msgYear = msgCal.get(Calendar.YEAR);
        int msgDayOfYear = msgCal.get(Calendar.DAY_OF_YEAR);
        Calendar currentCal = Calendar.getInstance();
        int curYear = currentCal.get(Calendar.YEAR);
        int curDayOfYear = currentCal.get(Calendar.DAY_OF_YEAR);
        SimpleDateFormat format;
        if(msgYear == curYear) {
            if(msgDayOfYear == curDayOfYear) {
                //今天
                format = new SimpleDateFormat("HH:mm");
            } else if(msgDayOfYear == curDayOfYear-1) {
                //昨天
                format = new SimpleDateFormat("昨天");
            } else {
                format = new SimpleDateFormat("MM月dd日");
            }
        } else {
            format = new SimpleDateFormat("yyyy年MM月dd日");
        }
        displayStr = format.format(time);
        return displayStr;
    }
}
