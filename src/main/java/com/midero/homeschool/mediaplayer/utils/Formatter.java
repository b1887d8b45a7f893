/*
 * Turns times into clock-style text. formatTime renders milliseconds as [hh:]mm:ss, formatDate
 * renders epoch seconds as HH:mm:ss in the default time zone, and double2Date builds on formatDate
 * to return only mm:ss.
 */
package com.midero.homeschool.mediaplayer.utils;

import java.util.Calendar;

public class Formatter {
    public static String formatTime(int time) {
        int totalSeconds = time / 1000;
        int seconds = totalSeconds % 60;
        int totalMinutes = totalSeconds / 60;
        int minutes = totalMinutes % 60;
        int hours = totalMinutes / 60;
        String timeStr = "";
        // Hours appear only when nonzero: 3,725,000 ms gives 3725 s, that is 1 h 2 min 5 s, shown
        // as 01:02:05, while 65,000 ms shows as 01:05.
        if(hours > 9) {
            timeStr = timeStr + hours + ":";
        } else if(hours > 0) {
            timeStr = "0" + hours + ":";
        }

        if(minutes > 9) {
            timeStr = timeStr + minutes + ":";
        } else if(minutes > 0) {
            timeStr = timeStr + "0" + minutes + ":";
        } else {
            timeStr = timeStr + "00:";
        }

        if(seconds > 9) {
            timeStr = timeStr + seconds;
        } else if(seconds > 0) {
            timeStr = timeStr + "0" + seconds;
        } else {
            timeStr = timeStr + "00";
        }

        return timeStr;
    }

    public static String formatDate(long time) {
        Calendar c = Calendar.getInstance();
        // The input is in seconds and is scaled to milliseconds for Calendar; the fields are read
        // in the default time zone.
        c.setTimeInMillis(time * 1000L);
        String date = "";
        int hh = c.get(Calendar.HOUR_OF_DAY);
        date = date + (hh < 10 ? "0" + hh : hh) + ":";
        int mm = c.get(Calendar.MINUTE);
        date = date + (mm < 10 ? "0" + mm : mm) + ":";
        int ss = c.get(Calendar.SECOND);
        date = date + (ss < 10 ? "0" + ss : ss);
        return date;
    }

    public static String double2Date(double t) {
        long times = (long) t;
        // Shifts the value back by 28800 seconds, which is eight hours, before formatDate applies
        // the default time zone.
        times -= 28800L;
        String date = formatDate(times);
        // Drops the first three characters, the hours and their colon, so 09:03:07 becomes 03:07.
        date = date.substring(3);
        return date;
    }
}
