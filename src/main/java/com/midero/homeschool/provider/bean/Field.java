/*
 * Describes one table column for table creation and update: its name, SQL type, key and not-null
 * flags and optional default text. The getters lower-case name and type, so "CHILD_ID" and
 * "child_id" yield the same column name.
 */
package com.midero.homeschool.provider.bean;

/**
 * Column definition: name, type, key flag, not-null flag and default value.
 */
public class Field {
    private String name;
    private String type;
    private boolean isKey = false;
    private boolean isNotNull = false;
    /**
     * Null means no default was given; both the two-argument constructor and a null argument leave
     * it that way.
     */
    private String textDefault = null;// maybe null

    public Field(String name, String type) {
        super();
        this.name = name;
        this.type = type;
        this.isKey = false;
        this.isNotNull = false;
        this.textDefault = null;
    }

    public Field(String name, String type, boolean isKey, boolean isNotNull,
                 String textDefault) {
        super();
        this.name = name;
        this.type = type;
        this.isKey = isKey;
        this.isNotNull = isNotNull;
        this.textDefault = textDefault;
    }

    public String getName() {
        return name.toLowerCase();
    }

    public String getType() {
        return type.toLowerCase();
    }

    public boolean isKey() {
        return isKey;
    }

    public boolean isNotNull() {
        return isNotNull;
    }

    public String getTextDefault() {
        return textDefault;
    }
}
