/*
 * Sorts City objects by the first character of getCity_first_spell(), with cities that have no
 * spelling placed ahead of all others, then "#", then the rest in character-code order, and "@"
 * last.
 */
package com.midero.homeschool.cls.utils;

import android.text.TextUtils;

import com.midero.homeschool.cls.bean.City;

import java.util.Comparator;

/**
 * @desc 比较类
 */
public class LetterComparator implements Comparator<City> {

    @Override
    public int compare(City o1, City o2) {
        // A null or empty spelling sorts ahead of any non-empty one, and two empty spellings tie.
        if (TextUtils.isEmpty(o1.getCity_first_spell()) || TextUtils.isEmpty(o2.getCity_first_spell())){
            if (TextUtils.isEmpty(o1.getCity_first_spell()) && TextUtils.isEmpty(o2.getCity_first_spell())) {
                return 0;
            }
            return TextUtils.isEmpty(o1.getCity_first_spell()) ? -2 : 2;
        }
        // Only the first character is compared, so two spellings that share a first letter compare
        // as equal.
        String letter = o1.getCity_first_spell().substring(0, 1);
        String letter2 = o2.getCity_first_spell().substring(0, 1);
        if (letter.equals(letter2)) {
            return 0;
        } else if (letter.equals("#") || letter2.equals("@")) {
            return -1;
        } else if (letter.equals("@") || letter2.equals("#")) {
            return 1;
        } else {
            // Plain character-code difference, for example "A" against "C" gives -2.
            return letter.compareTo(letter2);
        }
    }
}
