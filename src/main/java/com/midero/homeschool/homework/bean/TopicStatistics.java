/*
 * Holds two int counts, totalCount and erroCount, behind setters that do no checking. The bean
 * does not relate the two, so callers must work out any ratio and guard against a zero total
 * themselves.
 */
package com.midero.homeschool.homework.bean;

import java.io.Serializable;

/**
 * TopicStatistics: the fields its callers read and write.
 */
public class TopicStatistics implements Serializable {
    private int totalCount;
    private int erroCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getErroCount() {
        return erroCount;
    }

    public void setErroCount(int erroCount) {
        this.erroCount = erroCount;
    }
}
