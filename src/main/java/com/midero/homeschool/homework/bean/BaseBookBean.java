package com.midero.homeschool.homework.bean;

import java.io.Serializable;

/**
 * A row of a book's homework tree: its title, its level (1-4 chapters, 5 topics, 7 the header)
 * and whether a tap on it does something.
 */
public class BaseBookBean implements Serializable {
    private String title;
    private int level;
    private boolean click;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
