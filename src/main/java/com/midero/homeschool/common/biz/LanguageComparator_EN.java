/*
 * Orders strings alphabetically ignoring letter case through compareToIgnoreCase, so "apple" sorts
 * before "Banana".
 */
package com.midero.homeschool.common.biz;

import java.util.Comparator;

public class LanguageComparator_EN implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
        int ret;
        ret = o1.compareToIgnoreCase(o2);
        return ret;
    }
}
