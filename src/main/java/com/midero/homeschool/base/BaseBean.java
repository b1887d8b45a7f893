/*
 * Abstract base for data beans; by default a bean reports itself invalid and converts to null.
 */
package com.midero.homeschool.base;

public abstract class BaseBean {
    public boolean isValid() {
        return false;
    }
    public Object convertTo(){
        return null;
    }
}
