/*
 * Formats times for display. mp3DateFormat turns a millisecond duration into mm:ss or h:mm:ss text
 * through a Formatter that writes into one reusable StringBuilder. dateFormat renders a timestamp
 * relative to the current day. getInstance hands out a shared instance held only by a weak
 * reference, so a new one is built after the old one is garbage collected.
 */
package com.midero.homeschool.util.common;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

/**
 * Date帮助类
 */
public class DateFormatHelper {
    private final static long TIME_UNSET = Long.MIN_VALUE + 1;

    private static final Object _lock = new Object();

    private static WeakReference<DateFormatHelper> _biz;

    private final StringBuilder formatBuilder;
    private final Formatter formatter;

    public DateFormatHelper() {
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    public String mp3DateFormat(long timeMs) {
        // TIME_UNSET counts as zero, and adding 500 before dividing rounds to the nearest second.
        // For example, 3,725,400 ms gives 3725 s: hours 1, minutes 2, seconds 5, so the text is
        // "1:02:05".
        long totalSeconds = ((timeMs == TIME_UNSET ? 0 : timeMs) + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // The Formatter appends to formatBuilder, so the builder is emptied first; otherwise
        // earlier results would come before the new text.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * 用于获取DateFormatHelper单例
     */
    public static DateFormatHelper getInstance() {
        synchronized (_lock) {
            DateFormatHelper sInstance = _biz == null ? null : _biz.get();
            if (sInstance == null) {
                sInstance = new DateFormatHelper();
                _biz = new WeakReference<DateFormatHelper>(sInstance);
            }
            return sInstance;
        }
    }

    public static String dateFormat(long millis) {
        if (0 == millis) {
            return "";
        }
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(millis);
        int targetYear = target.get(Calendar.YEAR);
        int targetDay = target.get(Calendar.DAY_OF_YEAR);

        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowDay = now.get(Calendar.DAY_OF_YEAR);

        SimpleDateFormat sdf;
        if (targetYear == nowYear) {
            if (targetDay == nowDay) {
                sdf = new SimpleDateFormat("今天 HH:mm");
            } else if (targetDay == nowDay - 1) {
                sdf = new SimpleDateFormat("昨天 HH:mm");
            } else {
                // Only reached within the same year. An offset of 2 to 6 shows the weekday name in
                // the default locale; later dates in the year and older dates fall through to
                // month and day.
                int offset = nowDay - targetDay;
                if (offset < 7 && offset > 1) {
                    sdf = new SimpleDateFormat("E HH:mm");
                } else {
                    sdf = new SimpleDateFormat("MM月dd日 HH:mm");
                }
            }
        } else {
            sdf = new SimpleDateFormat("yyyy年MM月dd日");
        }
        return sdf.format(millis);
    }

}
