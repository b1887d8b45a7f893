/*
 * Pairs a string name with an int type behind getters and setters, with no logic; being
 * Serializable, it can be passed whole between components.
 */
package com.midero.homeschool.homework.bean;

import java.io.Serializable;

/**
 * NameTag: the fields its callers read and write.
 */
public class NameTag implements Serializable {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
