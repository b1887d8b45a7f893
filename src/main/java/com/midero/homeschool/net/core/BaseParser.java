/*
 * Implements IParser with a parse that returns null for every input.
 */
package com.midero.homeschool.net.core;

import com.midero.homeschool.bean.BaseType;

public class BaseParser implements IParser {

    @Override
    public BaseType parse(String str) {
        return null;
    }

}
