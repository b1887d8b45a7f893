package com.midero.homeschool.clazz.business;

import com.midero.homeschool.util.code.CharacterParser;

/**
 * Spells Chinese text in pinyin (through CharacterParser). setResource keeps the text that
 * getSpelling() then spells; null text spells as "".
 */
public class ChineseSpelling {
    private static final ChineseSpelling INSTANCE = new ChineseSpelling();

    private String resource;

    public static ChineseSpelling getInstance() {
        return INSTANCE;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getSpelling() {
        return getSpelling(resource);
    }

    public String getSpelling(String text) {
        return text == null ? "" : CharacterParser.getInstance().getSelling(text);
    }
}
