/*
 * Carries one int position, set by the constructor.
 */
package com.midero.homeschool.eventbus.user;

public class SettlementDirChanged {
    public int position;

    public SettlementDirChanged(int position){
        this.position = position;
    }
}
