/*
 * Groups StudentInfo entries into a HashList keyed by the uppercase initial of each nickname,
 * using the first pinyin letter for Chinese characters. Entries arrive through add or set, and
 * getHashList hands the grouped result to callers.
 */
package com.midero.homeschool.contact.business;

import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.util.HashList;
import com.midero.homeschool.util.KeySort;
import com.midero.homeschool.util.common.StringUtil;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;

public class AssortContactPinyinList {
    private HashList<String, StudentInfo> hashList;


    public AssortContactPinyinList() {
        hashList = new HashList<String, StudentInfo>(new KeySort<String, StudentInfo>() {
            @Override
            public String getKey(StudentInfo value) {
                return getFirstChar(value.nickName);
            }
        });
    }

    /**
     * Null or empty yields "". A character with a pinyin reading gives that reading's first letter
     * made uppercase, e.g. 张 read "zhang1" gives "Z". A Latin letter is uppercased ('b' gives
     * "B"); anything else gives "#".
     */
    public String getFirstChar(String str) {
        if (StringUtil.isNullOrEmpty(str)) {
            return "";
        }
        char key = str.charAt(0);
        String[] names = PinyinHelper.toHanyuPinyinStringArray(key);
        String firstChar = "#";
        if (names == null) {
            // 不是中文，判断是不是字母
            if (key >= 'a' && key <= 'z') {
                key -= ('a' - 'A');
            }
            if (key >= 'A' && key <= 'Z') {
                firstChar = String.valueOf(key);
            }
        } else {
            key = names[0].charAt(0);
            key = (char) (key - ('a' - 'A'));
            firstChar = String.valueOf(key);

        }
        if (firstChar == null) {
            firstChar = "#";
        }
        return firstChar;
    }

    public void add(StudentInfo en) {
        if (hashList != null) {
            hashList.add(en);
        }
    }

    /**
     * Appends to existing entries without clearing them; a null or empty list does nothing.
     */
    public void set(ArrayList<StudentInfo> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            hashList.add(list.get(i));
        }
    }


    public HashList<String, StudentInfo> getHashList() {
        return hashList;
    }

}
