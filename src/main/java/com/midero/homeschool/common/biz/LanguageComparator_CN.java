package com.midero.homeschool.common.biz;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders texts as Chinese readers expect (by pinyin for Chinese characters); "#" goes last.
 */
public class LanguageComparator_CN implements Comparator<String> {
    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(String a, String b) {
        boolean aHash = "#".equals(a);
        boolean bHash = "#".equals(b);
        if (aHash || bHash) {
            return aHash == bHash ? 0 : (aHash ? 1 : -1);
        }
        return collator.compare(a == null ? "" : a, b == null ? "" : b);
    }
}
