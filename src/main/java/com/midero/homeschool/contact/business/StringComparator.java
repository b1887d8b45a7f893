/*
 * Gives Comparator subclasses a string comparison that orders Chinese characters by their first
 * pinyin reading instead of by raw char value. Subclasses choose the field and call compareString.
 */
package com.midero.homeschool.contact.business;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;

public abstract class StringComparator<T> implements Comparator<T> {


    /**
     * At the first differing pair of chars, compares their first pinyin readings when both have
     * one, else returns the raw char difference; chars with equal readings let the scan continue.
     * With no decision, the shorter string sorts first: "ab" against "abc" gives -1.
     */
    protected int compareString(String lhs, String rhs) {
        int i1, i2;
        for (int i = 0; i < lhs.length() && i < rhs.length(); i++) {

            i1 = lhs.charAt(i);
            i2 = rhs.charAt(i);
            if (Character.isSupplementaryCodePoint(i1) ||
                    Character.isSupplementaryCodePoint(i2)) {
                i++;
            }
            if (i1 != i2) {
                if (Character.isSupplementaryCodePoint(i1) ||
                        Character.isSupplementaryCodePoint(i2)) {
                    return i1 - i2;
                }
                String s1 = pinyin((char) i1);
                String s2 = pinyin((char) i2);
                if (s1 == null || s2 == null) {
                    return i1 - i2;
                }
                if (s1.equals(s2) == false) {
                    return s1.compareTo(s2);
                }
            }
        }
        return (lhs.length() - rhs.length());
    }

    private String pinyin(char c) {
        // Null when the char has no pinyin reading, which sends the caller to the raw char
        // difference.
        String[] fullPinying = PinyinHelper.toHanyuPinyinStringArray(c);
        if (fullPinying == null) {
            return null;
        }
        return fullPinying[0];
    }

}
