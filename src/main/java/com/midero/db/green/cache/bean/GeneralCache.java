/*
 * Plain holder pairing an int key with a data string, set through the constructor or setters.
 */
package com.midero.db.green.cache.bean;

/**
 * Entity of table "_GENERAL_CACHE" (greenDAO).
 */
public class GeneralCache {

    private int key;
    private String data;

    /**
     * The key starts at 0 and data at null until set.
     */
    public GeneralCache() {
    }

    public GeneralCache(int key, String data) {
        this.key = key;
        this.data = data;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
