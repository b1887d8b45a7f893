/*
 * Static helpers for strings used across the app: null and blank handling, number and hex
 * conversion, JSON escaping, phone and email checks, verification code extraction, pinyin
 * initials, version comparison, coloured spans and joining or splitting lists. Every method is
 * independent and keeps no state apart from the UTF_8 constant. Blank means null or only
 * whitespace in most checks, through isNullOrEmpty or nullToString. Phone validation first defers
 * to a hotfix configuration from ConfigBiz and only falls back to a built-in pattern when none is
 * available, and hidePhoneNumber depends on that check.
 */
package com.midero.homeschool.util.common;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;

import com.midero.homeschool.launch.bean.HotfixConfigBean;
import com.midero.homeschool.launch.biz.ConfigBiz;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;

public class StringUtil {
    /**
     * Shared charset constant so callers need not look up UTF-8 by name.
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * 获取路径中的文件名（不含目录和扩展名）
     *
     * @param resourceString 文件路径
     * @return String 返回的文件名
     */
    public static String getFileName(String resourceString) {
        // Example: "/a/b/photo.png" gives start 5 and end 10, so "photo"; for "/a.b/file" the dot
        // lies before the last slash, so everything after the slash, "file", is returned.
        int startIndex = resourceString.lastIndexOf('/') + 1;
        int endIndex = resourceString.lastIndexOf('.');
        if (endIndex == -1 || endIndex < startIndex) {
            return resourceString.substring(startIndex);
        }
        return resourceString.substring(startIndex, endIndex);
    }


    /**
     * A blank value becomes "", while any other value is returned unchanged and untrimmed.
     */
    public static String nullToString(String param) {
        if (param == null || param.trim().equals("")) {
            return "";
        } else {
            return param;
        }
    }

    /**
     * 字符串转换为整型
     * @param param
     * @return
     */
    public static int stringToInt(String param) {
        try {
            if (nullToString(param).equals("")) {
                return 0;
            }
            // The value is not trimmed, so " 12" fails to parse and gives 0, as do blank input,
            // non-numbers and values beyond int range.
            int value = Integer.parseInt(param);
            return value;
        } catch (Exception e) {
        }
        return 0;
    }

    public static long stringToLong(String param) {
        try {
            if (nullToString(param).equals("")) {
                return 0;
            }
            long value = Long.parseLong(param);
            return value;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 获取字符串的前length长度
     * @param param
     * @param length
     * @return
     */
    public static String getSplitString(String param,int length){
        // Returns at most the first length characters; null and "" give "".
        if(param==null || param.equals("")){return "";}
        String str="";
        if(param.length()>length){
            str=param.substring(0,length);
        }else{
            str=param;
        }
        return str;
    }

    /**
     * 判断字符串是空
     * @param text
     * @return
     */
    public static final boolean isNullOrEmpty(String text) {
        // Whitespace-only text counts as empty.
        return text == null || "".equals(text.trim());
    }

    /**
     * Each byte becomes two lowercase hex digits; masking with 0xFF turns -1 into 255, written as
     * "ff", and 10 is padded to "0a".
     */
    public static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() == 1) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static byte[] hexStringToBytes(String text) {
        // The length is halved and rounded down, so a trailing odd character is ignored; "1f2"
        // gives one byte, 0x1f.
        byte[] ba = new byte[text.length() / 2];
        for (int i = 0, j = 0; i < ba.length; i++) {
            char c1 = text.charAt(j++);
            char c2 = text.charAt(j++);
            // The first character supplies the high four bits, so "a3" gives 10 shifted left by 4,
            // OR 3, which is 0xa3.
            ba[i] = (byte) (parse(c1) << 4 | parse(c2));
        }
        return ba;
    }

    /**
     * 执行JSON 的特殊字符转义，转义的字符有：
     * <ul>
     * <li><code>"</code> — > <code>\"</code></li>
     * <li><code>\</code> -- > <code>\\</code></li>
     * <li>'\t' -- > <code>\t</code></li>
     * </ul>
     *
     * @param text
     * @return
     */
    public static String stringToJson(String text) {
        // Null becomes "" rather than an exception.
        if (text == null) return "";
        final StringBuilder sb = new StringBuilder();
        for (int i = 0, len = text.length(); i < len; i++) {
            final char c = text.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if ((c >= 0x00) && (c <= 0x1F)) {
                        final String hex = Integer.toHexString(c);
                        sb.append("\\u");
                        for (int j = 0; j < 4 - hex.length(); j++)
                            sb.append('0');
                        sb.append(hex.toUpperCase());
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * @param characterString
     * @return
     * @category 判断字符串是否全是数字
     */
    public static boolean isAllNumber(String characterString) {
        // Empty input returns true because the loop never runs; Character.isDigit also accepts
        // non-ASCII digits.
        boolean isAllNumber = true;
        char[] charArray = characterString.toCharArray();
        for (char characterString_only : charArray) {
            if (!Character.isDigit(characterString_only)) {
                isAllNumber = false;
                break;
            }
        }

        return isAllNumber;
    }

    /**
     * Finds the first run of exactly verifyCodeCount letters or digits that has no letter or digit
     * on either side; with count 6, "code 123456." yields "123456", while a 7-character run does
     * not match. Returns null when nothing matches.
     */
    public static String getSMSVerifyCode(String msg, int verifyCodeCount) {
        String patternString = "(?<![a-zA-Z0-9])([a-zA-Z0-9]{"
                + verifyCodeCount + "})(?![a-zA-Z0-9])";
        Pattern rule = Pattern.compile(patternString);
        Matcher matcher = rule.matcher(msg);
        if (matcher.find()) {
            System.out.println(matcher.group());
            return matcher.group(0);
        }
        return null;
    }


    /**
     * Maps one hex digit of either case to 0 to 15, e.g. 'f' and 'F' to 15 and '7' to 7; the 0x0f
     * mask keeps the result within four bits.
     */
    private static int parse(char c) {
        if (c >= 'a')
            return (c - 'a' + 10) & 0x0f;
        if (c >= 'A')
            return (c - 'A' + 10) & 0x0f;
        return (c - '0') & 0x0f;
    }
    /**
     * 检测手机号是否正确
     */
    public static final boolean checkedPhoneNumber(Context context,String num) {
        // A configuration from ConfigBiz takes over validation fully; the pattern below applies
        // only when none is returned.
        HotfixConfigBean configBean=ConfigBiz.getInstance().getHotfixConfig(context);
        if(configBean==null){
            if (isNullOrEmpty(num)) {
                return false;
            }
            // Fallback: exactly 11 digits, starting with one of the listed prefixes and followed
            // by 8 more digits.
            return num.matches("^((13[0-9])|(15[0-35-9])|(18[0-9])|(17[0-9])|(147)|(19[89])|(166))\\d{8}$");
        }
        return configBean.checkedPhoneNumber(num);
    }

    /**
     * Whether the school's pinyin spelling contains the given spelling, ignoring case.
     */
    public static boolean containSchool(com.midero.homeschool.clazz.bean.SchoolBean school, String spelling) {
        return school != null && school.pingyin != null && spelling != null
                && school.pingyin.toLowerCase().contains(spelling.toLowerCase());
    }

    /**
     * Input shorter than 11 characters is returned as is, checked before spaces and dashes are
     * stripped; longer results keep their last 11 characters, so "+86 123-4567-8901" becomes
     * "12345678901".
     */
    public static final String getStandardPhoneNumber(String phoneNumber){
        if(phoneNumber==null||phoneNumber.length()<11){
            return phoneNumber;
        }
        phoneNumber=phoneNumber.replace(" ","").replace("-","");
        if(phoneNumber.length()>11){
            phoneNumber=phoneNumber.substring(phoneNumber.length()-11,phoneNumber.length());
        }
        return phoneNumber;
    }
    /**
     * 验证邮箱
     *
     * @param str
     * @return
     */
    public static boolean checkEmail(String str) {
        // Uses Android's built-in email pattern, which must match the whole string.
        Pattern pattern = Patterns.EMAIL_ADDRESS;
        return pattern.matcher(str).matches();
    }

    /**
     * Returns an upper-case initial for indexing: a Chinese character gives the first letter of
     * its pinyin, a Latin letter its upper-case form, and anything else "#". The name must not be
     * empty.
     */
    public static String getFirstChar(String name) {
        char firstChar = name.charAt(0);
        String pina = null;
        String[] chars = PinyinHelper.toHanyuPinyinStringArray(firstChar);
        if (chars == null) { // 不是汉字
            if ((firstChar >= 'a') && (firstChar <= 'z')) {
                firstChar -= 32;
            }
            if ((firstChar < 'A') || (firstChar > 'Z')) {
                firstChar = '#';
            }
            pina = String.valueOf(firstChar);
        } else {
            // Pinyin strings start with a lowercase letter, so subtracting 32 yields its
            // upper-case form, e.g. 'z' to 'Z'.
            pina = String.valueOf((char) (chars[0].charAt(0) - 32));
        }
        if (pina != null) {
            return pina;
        } else {
            return "?";
        }
    }

    /**
     * 是否存在新版本
     * @param curentVersion
     * @param updateVersion
     * @return
     */
    public static boolean isExistNewVersion(String updateVersion,String curentVersion) {
        if(curentVersion==null||updateVersion==null){
            return false;
        }
        // Versions are compared number by number from the left, a missing number counting as 0.
        // For example, "1.2.4" is newer than "1.2.3" and "2.0.0" newer than "1.10.0". The result
        // is false when either value is empty after trimming and removing the dots, or has a part
        // that is not numeric or is beyond int range. The update version is the first argument.
        if(curentVersion.trim().replace(".","").length()==0||updateVersion.trim().replace(".","").length()==0){
            return false;
        }
        try {
            String[] current=curentVersion.trim().split("\\.");
            String[] update=updateVersion.trim().split("\\.");
            for (int i = 0; i < Math.max(current.length, update.length); i++) {
                int c = i < current.length ? Integer.valueOf(current[i]) : 0;
                int u = i < update.length ? Integer.valueOf(update[i]) : 0;
                if (u != c) {
                    return u > c;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Joins all characters except dots and parses them as one int, so "1.2.3" gives 123 and an
     * empty result gives 0.
     */
    private static int parseVersion(char[] chars) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            if(".".equals(String.valueOf(chars[i]))){
                continue;
            }else {
                builder.append(chars[i]);
            }
        }
        String value = builder.toString();
        int realValue = 0;
        if (!StringUtil.isNullOrEmpty(value)) {
            realValue = Integer.valueOf(value);
        }
        return realValue;
    }

    /**
     * Appends size zeros, so "12" with size 2 gives "1200".
     */
    private static String matchSize(String versionStr, int size) {
        StringBuilder builder = new StringBuilder(versionStr);
        for (int i = 0; i < size; i++) {
            builder.append("0");
        }
        return builder.toString();
    }

    /**
     * 把文本中的某个高亮
     * @param text
     * @param htColor
     * @return
     */
    public static SpannableStringBuilder getHighLightText(String content,String text,int htColor) {
        SpannableStringBuilder ssb=new SpannableStringBuilder();
        ssb.append(text);
        int index=text.indexOf(content);
        if(index>=0){
            ForegroundColorSpan fcsRed = new ForegroundColorSpan(htColor);
            ssb.setSpan(fcsRed, index, index + content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return ssb;
    }

    /**
     * 将文本错误着色
     * @param text
     * @param alertColor
     */
    public static SpannableStringBuilder getErrorText(String text, int alertColor){
        if(isNullOrEmpty(text)){
            return new SpannableStringBuilder("");
        }
        ForegroundColorSpan fcsRed = new ForegroundColorSpan(alertColor);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
        // The span covers the whole text; flags 0 are passed instead of a named span mode.
        ssBuilder.setSpan(fcsRed, 0, text.length(), 0);
        return ssBuilder;
    }

    public static String replaceString(String sourceString, String replace, String replaceTo){
        if(isNullOrEmpty(sourceString)){
            return "";
        }
        // Blank source text gives "" before replacement; otherwise every literal occurrence is
        // replaced.
        return sourceString.replace(replace, replaceTo);
    }

    /**
     * 将手机号中间四位隐藏
     * @param mPhone
     * @return
     */
    public static String hidePhoneNumber(Context context,String mPhone){
        String hidePhoneNumber = "";
        if (StringUtil.checkedPhoneNumber(context,mPhone)) {
            // Keeps the first three characters and everything from index 7 on, so an 11-digit
            // number shows as "123****8901"; numbers that fail the check give "".
            StringBuffer phone_up = new StringBuffer(mPhone.substring(0, 3));
            String phone_down = mPhone.substring(7);
            phone_up.append("****").append(phone_down);
            hidePhoneNumber=phone_up.toString();
        }
        return hidePhoneNumber;
    }

    /**
     * 设置文字内容最大长度，超过最大长度用...表示
     * @param name
     * @param maxLength
     * @return
     */
    public static String setTextMaxLength(String name, int maxLength){
        // Longer names are cut to maxLength characters plus a single ellipsis character, so the
        // result has maxLength + 1 characters.
        if(name.length()<=maxLength){
            return name;
        }
        StringBuffer nameBuffer = new StringBuffer();
        name = nameBuffer.append(name.substring(0, maxLength)).append("…").toString();
        return name;
    }

    /**
     * 数组转换成以，隔开的字符串
     * @param array
     * @param <T>
     * @return
     */
    public static <T> String arrayToString(T[] array){
        if(array==null || array.length==0){
            return "";
        }
        StringBuffer buffer=new StringBuffer();
        // A comma is put before every element and the first one is removed afterwards, so [a, b]
        // becomes ",a,b" and then "a,b".
        for(T t:array){
            buffer.append(",");
            buffer.append(t);
        }
        if(buffer.length()>1){
            buffer.delete(0,1);
        }
        return buffer.toString();
    }

    public static <T>String listToString(String split,List<T> list){
        if(list==null || list.size()==0){
            return "";
        }
        StringBuffer buffer=new StringBuffer();
        for(T t:list){
            buffer.append(split);
            buffer.append(t);
        }
        // Only the first character is deleted, which removes the whole leading separator when
        // split is one character long: with "," the list [a, b] gives "a,b".
        if(buffer.length()>1){
            buffer.delete(0,1);
        }
        return buffer.toString();
    }

    public static List<String> listFromString(String split,String info){
        List<String> list=new ArrayList<String>();
        if(TextUtils.isEmpty(info)){
            return list;
        }
        // split is used as a regular expression, so separators such as "|" or "." need escaping,
        // and String.split drops trailing empty entries.
        String[] _info=info.split(split);
        int count=_info==null?0:_info.length;
        for(int i=0;i<count;i++){
            list.add(_info[i]);
        }
        return list;
    }
}
