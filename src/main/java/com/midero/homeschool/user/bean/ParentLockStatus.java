/*
 * Holds one int, filled by Gson from the "parent_lock_status" key, and @Keep stops shrinking from
 * removing it.
 */
package com.midero.homeschool.user.bean;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ParentLockStatus {

    /**
     * parent_lock_status : 0
     */
    @SerializedName("parent_lock_status")
    public int parentLockStatus;
}
