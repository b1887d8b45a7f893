/*
 * One transformation step: takes a BaseType, returns a BaseType.
 */
package com.midero.homeschool.processor;

import com.midero.homeschool.bean.BaseType;

public abstract class DataProcessor {
    protected abstract BaseType process(BaseType t);
}
