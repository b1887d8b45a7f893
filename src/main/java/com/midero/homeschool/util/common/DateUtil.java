/*
 * Static helpers that turn dates and timestamps into display text, build numeric codes from the
 * current time, find month boundaries, and compare dates or count days between them. The class
 * keeps no fields; each call builds its own Calendar or SimpleDateFormat, and the SimpleDateFormat
 * instances use the device's default locale and time zone. The relative-day helpers read the
 * current clock, so their output depends on when they run.
 */
package com.midero.homeschool.util.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class DateUtil {
    /**
     * 格式化时长,返回时长文本描述
     *
     * @param duration 时长,单位是秒
     * @return 时长的描述
     */
    public static String formatTime(int duration) {
        String text;
        // Thresholds are strict and units are truncated: 3600 gives "60分钟", 3601 gives "1小时", and
        // 90000 gives "1天".
        if (duration > 86400) {
            text = String.valueOf(duration / 86400) + "天";
        } else if (duration > 3600) {
            text = String.valueOf(duration / 3600) + "小时";
        } else if (duration > 60) {
            text = String.valueOf(duration / 60) + "分钟";
        } else {
            text = duration + "秒";
        }
        return text;
    }

    public static String getTwelvePosCode() {
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(new Date());
        // Twelve digits taken from the current time; the Calendar's locale does not change the
        // instant being formatted.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
        String code = format.format(calendar.getTime());
        return code;
    }

    public static String getSixteenPosCode() {
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(new Date());
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss");
        String random = String.valueOf(new Random().nextInt(100000));
        // Appending "0000" and keeping four characters pads on the right, so 7 becomes "7000" and
        // 12345 becomes "1234". The code is then 12 + 4 = 16 characters.
        random = (random + "0000").substring(0, 4);
        String code = format.format(calendar.getTime()) + random;
        return code;
    }

    public static String getTwentyPosCode() {
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(new Date());
        // SSSS pads milliseconds to four digits, so 45 ms gives "0045". The time part is therefore
        // 16 characters and the full code 20.
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmssSSSS");
        String random = String.valueOf(new Random().nextInt(100000));
        random = (random + "0000").substring(0, 4);
        String code = format.format(calendar.getTime()) + random;
        return code;
    }

    public static String getTenPosCode() {
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(new Date());
        // Six date digits plus the same four-character random suffix make 10 characters.
        SimpleDateFormat format = new SimpleDateFormat("yyMMdd");
        String random = String.valueOf(new Random().nextInt(100000));
        random = (random + "0000").substring(0, 4);
        String code = format.format(calendar.getTime()) + random;
        return code;
    }

    public static Date getFirstDayTimeInDate(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(date);
        // MILLISECOND is not set, so the result keeps the input's milliseconds.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    public static Date getLastDayTimeInDate(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTime(date);
        // getActualMaximum follows the month's real length, for example 29 for February in a leap
        // year; milliseconds are again left as in the input.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    public static String time2Week(Date date) {
        String week = "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; any other value leaves the empty
        // string.
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                week = "星期天";
                break;
            case 2:
                week = "星期一";
                break;
            case 3:
                week = "星期二";
                break;
            case 4:
                week = "星期三";
                break;
            case 5:
                week = "星期四";
                break;
            case 6:
                week = "星期五";
                break;
            case 7:
                week = "星期六";
                break;
            default:
                break;
        }
        return week;
    }

    /**
     * 格式化时间类型的文本,结果类似于: 2017-01-01
     */
    public static String commonFormat(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static String FormatByTime(long time) {
        // Milliseconds since the epoch, rendered as yyyy-MM-dd in the default time zone.
        Date date = new Date();
        date.setTime(time);
        return commonFormat(date);
    }

    /**
     * 将时间戳转换为中文的年月显示 2017-04 ==> 2017年04月
     *
     * @param timestamp 时间戳
     */
    public static String getChineseTime(long timestamp) {
        String date = new SimpleDateFormat("yyyy-MM").format(timestamp);
        String[] times = date.split("-");
        // The length check keeps the raw text when the formatted value does not split into exactly
        // two parts.
        if (times.length == 2) {
            date = times[0] + "年" + times[1] + "月";
        }
        return date;
    }

    /**
     * 获取中文月份
     */
    public static String getMonth(long timestamp) {
        String date = new SimpleDateFormat("MM").format(timestamp);
        date += "月";
        // Only a leading zero is removed, so "04月" becomes "4月" while "10月" is left as is.
        String text = date.substring(0, 1);
        if ("0".equals(text)) {
            date = date.replace("0", "");
        }
        return date;
    }

    /**
     * 计算时间戳 和 当前已经过了多少年
     *
     * @param ts 时间戳
     */
    public static int yearBetween(long ts) {
        // A zero timestamp is treated as unset and gives 0.
        if (ts == 0) {
            return 0;
        }
        Calendar currentCal = Calendar.getInstance();
        int currentYear = currentCal.get(Calendar.YEAR);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(ts);
        // Only calendar years are subtracted, so a timestamp from the last day of the previous
        // year already counts as 1.
        return currentYear - cal.get(Calendar.YEAR);
    }

    /**
     * 取得两个日期相隔的天数
     */
    public static int daysBetween(Date smallDate, Date bigDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long end = 0l;
        long begin = 0l;
        try {
            // Formatting and then reparsing drops the time of day, so both values become local
            // midnights. For example, 23:00 on one day and 01:00 two days later give 2.
            smallDate = sdf.parse(sdf.format(smallDate));
            begin = smallDate.getTime();
            bigDate = sdf.parse(sdf.format(bigDate));
            end = bigDate.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Rounding absorbs days of 23 or 25 hours around daylight-saving changes. The result is
        // negative when bigDate is the earlier date.
        return Integer.parseInt(String.valueOf(Math.round((end - begin) / (24 * 60 * 60 * 1000.0))));

    }

    public static Date parseToDate(String source, String format) {
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat(format);
            // Any failure, including an invalid pattern or unparseable text, returns null.
            return sdf.parse(source);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String parseDateToTwelvePosString(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
        return formatter.format(date);
    }

    /**
     * 转化成yyyy-MM-dd
     *
     * @param date 需要转换的时间
     */
    public static Date getDate(Date date) {
        // Formats to yyyy-MM-dd and parses back, giving local midnight of the same day; if parsing
        // fails, the current time is returned instead.
        String dateString = format(date);
        Date returnDate = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            returnDate = sdf.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
            returnDate = new Date();
        }
        return returnDate;
    }

    public static String format(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }

    public static String getDateFormatString(long time, String format) {
        String result = "";
        try {
            // An invalid pattern is caught and gives an empty string.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date dt = new Date(time);
            result = sdf.format(dt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getChineseDateFormateString(long time) {
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTimeInMillis(time);
        // The Calendar round trip keeps the same instant, so this formats the timestamp as
        // two-digit month and day.
        return getDateFormatString(calendar.getTime(), "MM月dd日");
    }

    public static String getDateFormatString(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 比较两个时间戳的日期
     * <p>
     * return 0 代表相等 1代表 第一个时间戳比较大 -1代表第二个时间戳比较大
     */
    public static int compareCalendar(Calendar one, Calendar two) {
        // month1 and month2 hold DAY_OF_YEAR. The year is compared first, then the day of the
        // year, and the time of day is ignored, so two calendars on the same date give 0.
        int year1 = one.get(Calendar.YEAR);
        int month1 = one.get(Calendar.DAY_OF_YEAR);
        int year2 = two.get(Calendar.YEAR);
        int month2 = two.get(Calendar.DAY_OF_YEAR);
        if (year1 < year2) {
            return -1;
        }
        if (year1 == year2) {
            if (month1 < month2) {
                return -1;
            }
            if (month1 == month2) {
                return 0;
            }
            return 1;
        }
        return 1;
    }

    public static String getClassMessageTime(long time) {
        // A zero timestamp gives an empty string with no weekday.
        if (0 == time) {
            return "";
        }
        String _day = "";
        try {
            Calendar now = Calendar.getInstance();
            Calendar messageCalendar = Calendar.getInstance();
            messageCalendar.setTimeInMillis(time);
            now.setTimeInMillis(System.currentTimeMillis());
            int sendYear = messageCalendar.get(Calendar.YEAR);
            int sendMounth = messageCalendar.get(Calendar.MONTH) + 1;
            int sendDay = messageCalendar.get(Calendar.DAY_OF_MONTH);
            int nowYear = now.get(Calendar.YEAR);
            int nowMouth = now.get(Calendar.MONTH) + 1;
            int nowDay = now.get(Calendar.DAY_OF_MONTH);
            if (sendYear == nowYear && sendMounth == nowMouth) {
                if (sendDay == nowDay) {
                    _day = "今天";
                } else if (sendDay + 1 == nowDay) {
                    _day = "昨天";
                } else {
                    _day = sendMounth + "月" + sendDay + "日";
                }
            } else if (sendYear == nowYear && sendMounth != nowMouth) {
                _day = sendMounth + "月" + sendDay + "日";
            } else {
                _day = sendMounth + "月" + sendDay + "日";
            }

            // The weekday from time2Week is appended after a space, for example "今天 星期一".
            _day = _day + " " + DateUtil.time2Week(new Date(time));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return _day;
    }

    public static boolean areSameDay(Date day1, Date day2) {
        // Compares year, month and day of month in the default time zone; the times of day do not
        // matter.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(day1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(day2);

        boolean sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        return sameDay;
    }

    public static boolean areSameMonth(Date cal1, Date cal2) {
        Calendar time1 = Calendar.getInstance();
        Calendar time2 = Calendar.getInstance();
        time1.setTime(cal1);
        time2.setTime(cal2);
        return time1.get(Calendar.YEAR) == time2.get(Calendar.YEAR) &&
                time1.get(Calendar.MONTH) == time2.get(Calendar.MONTH);
    }

    public static String getMessagePublishTime(long time) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(time);

        int sendHour = now.get(Calendar.HOUR_OF_DAY);
        int sendMinute = now.get(Calendar.MINUTE);

        // Only the minute is zero-padded, so 9:05 renders as "9:05" and 14:30 as "14:30".
        String sminute = sendMinute >= 10 ? now.get(Calendar.MINUTE) + "" : "0" + now.get(Calendar.MINUTE);
        return sendHour + "" + ":" + sminute;

    }

    /**
     * 格式化语音时间
     */
    public static String getAudioTitleDuration(long time) {
        StringBuilder builder = new StringBuilder();
        // Values under 60 get the seconds text with a trailing comma. Larger values are divided by
        // 60 and truncated, so 125 gives "2 分钟".
        if (time < 60) {
            return builder.append(time).append("  秒,").toString();
        }

        return builder.append((int) (time / 60)).append(" 分钟").toString();
    }

    public static String formatDate(long date) {
        Date _date = new Date();
        _date.setTime(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        return sdf.format(_date);
    }

    /**
     * 消息列表顶部的日期：今天、昨天，本年内“M月d日”（withWeek 时加星期），更早“yyyy年M月d日”
     */
    public static String getTopTime(long time, boolean withWeek) {
        Date date = new Date(time);
        // Yesterday is the current moment minus one calendar day; it is then compared by date
        // only, so the time of day never matters.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        if (areSameDay(date, new Date())) {
            return "今天";
        }
        if (areSameDay(date, yesterday.getTime())) {
            return "昨天";
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Only dates outside the current calendar year include the year; month and day are never
        // padded.
        String day = cal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
                ? getDateFormatString(date, "M月d日") : getDateFormatString(date, "yyyy年M月d日");
        return withWeek ? day + " " + time2Week(date) : day;
    }

    /**
     * 单条消息的时间：时:分
     */
    public static String getSingleMessageTime(long time) {
        return getDateFormatString(new Date(time), "HH:mm");
    }

    /**
     * 通知的时间：今天只显示时:分，其他日子加上日期
     */
    public static String getNotifyTime(android.content.Context context, long time) {
        // Today's times show HH:mm only. Any other day, including one in another year, shows M月d日
        // HH:mm without the year.
        return areSameDay(new Date(time), new Date()) ? getSingleMessageTime(time)
                : getDateFormatString(new Date(time), "M月d日 HH:mm");
    }
}
