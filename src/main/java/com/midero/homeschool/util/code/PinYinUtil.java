package com.midero.homeschool.util.code;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin helpers.
 */
public final class PinYinUtil {
    private PinYinUtil() {
    }

    /** The first letter of each character's pinyin: "北京市" -> "bjs"; other characters as they are. */
    public static String getFirstLetter(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] spell = PinyinHelper.toHanyuPinyinStringArray(c);
            sb.append(spell != null && spell.length > 0 ? spell[0].charAt(0) : c);
        }
        return sb.toString();
    }
}
