/*
 * Formats a millisecond duration as [hh:]mm:ss, with the same layout as Formatter.formatTime but
 * taking a long.
 */
package com.midero.homeschool.mediaplayer.utils;

/**
 * 时间格式化
 */
public class TimeFormater {
    /**
     * @param time 单位ms
     * @return string格式
     */
    public static String formatMs(long time) {
        // Dividing before the cast to int lets second counts up to about 68 years fit; sub-second
        // remainders are dropped, so 59,999 ms shows as 00:59.
        int totalSeconds = (int) (time / 1000);
        int second = totalSeconds % 60;
        int minute = totalSeconds / 60 % 60;
        // Hours are not wrapped at 24, so 90,000,000 ms, which is 90,000 s, shows as 25:00:00.
        int hour = totalSeconds / 3600;
        StringBuilder mFormatBuilder = new StringBuilder("");
        // With zero hours the hour part is left out, so short clips show only mm:ss.
        if (hour > 9) {
            mFormatBuilder.append(hour).append(":");
        } else if (hour > 0) {
            mFormatBuilder.append("0").append(hour).append(":");
        }
        if (minute > 9) {
            mFormatBuilder.append(minute).append(":");
        } else if (minute > 0) {
            mFormatBuilder.append("0").append(minute).append(":");
        } else {
            mFormatBuilder.append("00").append(":");
        }
        if (second > 9) {
            mFormatBuilder.append(second);
        } else if (second > 0) {
            mFormatBuilder.append("0").append(second);
        } else {
            mFormatBuilder.append("00");
        }
        return mFormatBuilder.toString();
    }
}
