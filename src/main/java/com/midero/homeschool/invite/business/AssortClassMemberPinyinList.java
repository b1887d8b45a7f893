/*
 * Buckets ClassMember objects under an index letter. The HashList is built with a KeySort whose
 * key is getFirstChar, which turns the first character of the display name into A to Z or '#'.
 */
package com.midero.homeschool.invite.business;

import com.midero.homeschool.invite.bean.ClassMember;
import com.midero.homeschool.util.HashList;
import com.midero.homeschool.util.KeySort;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Groups other-class members by the first letter of their display name's pinyin ("#" for
 * anything else).
 */
public class AssortClassMemberPinyinList {
    private final HashList<String, ClassMember> hashList = new HashList<String, ClassMember>(new KeySort<String, ClassMember>() {
        @Override
        public String getKey(ClassMember value) {
            return getFirstChar(value);
        }
    });

    public HashList<String, ClassMember> getHashList() {
        return hashList;
    }

    public String getFirstChar(ClassMember member) {
        String name = member.getDisplayName();
        if (name == null || name.length() == 0) {
            return "#";
        }
        char key = name.charAt(0);
        // pinyin4j returns null for a character with no Hanyu pinyin, so Latin letters keep their
        // own value. For a character with several readings only the first reading counts.
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(key);
        if (pinyin != null && pinyin.length > 0) {
            key = pinyin[0].charAt(0);
        }
        key = Character.toUpperCase(key);
        // Digits, punctuation and accented letters such as É fall outside A to Z and go under '#'.
        return key >= 'A' && key <= 'Z' ? String.valueOf(key) : "#";
    }
}
