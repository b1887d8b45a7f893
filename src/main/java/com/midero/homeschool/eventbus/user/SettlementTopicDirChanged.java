/*
 * Holds a single int position given to the constructor.
 */
package com.midero.homeschool.eventbus.user;

public class SettlementTopicDirChanged {
    public int position;

    public SettlementTopicDirChanged(int position){
        this.position = position;
    }
}
