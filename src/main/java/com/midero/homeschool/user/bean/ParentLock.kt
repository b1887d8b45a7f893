package com.midero.homeschool.user.bean

import com.google.gson.annotations.SerializedName

/**
 * 家长锁: status and number from the user's fields (parent_lock_status, parent_lock_number);
 * status -1 means no lock is set. userHasChecked is set once the code was entered this session.
 */
class ParentLock {
    @SerializedName("parent_lock_status")
    var lockStatus: Int = -1

    @SerializedName("parent_lock_number")
    var lockNumber: String? = null

    var userHasChecked: Boolean = false

    fun hasSet(): Boolean = lockStatus != -1
}
