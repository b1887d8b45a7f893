/*
 * Orders strings ignoring case, so "apple" sorts before "Banana" and "ABC" equals "abc".
 */
package com.midero.homeschool.clazz.member.business;

import java.util.Comparator;

/**
 * 英文按字母排序
 *
 */
public class LanguageComparator_EN implements Comparator<String> {

    @Override
    public int compare(String ostr1, String ostr2) {
        return ostr1.compareToIgnoreCase(ostr2);
    }

}
