/*
 * Wraps a single ParentLockStatus value, passed to the constructor and exposed as a public field.
 */
package com.midero.homeschool.eventbus.user;

import com.midero.homeschool.user.bean.ParentLockStatus;

public class SetParentLockMessage {
    public ParentLockStatus parentLockStatus;

    public SetParentLockMessage(ParentLockStatus parentLockStatus){
        this.parentLockStatus = parentLockStatus;
    }
}
