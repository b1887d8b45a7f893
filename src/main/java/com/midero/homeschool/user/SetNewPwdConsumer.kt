package com.midero.homeschool.user

import android.content.Context

import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.user.bean.UserInfo

import e.a.i.c_2

internal class SetNewPwdConsumer(val biz: UserBiz, val context: Context, val callback: (UserInfo?) -> Unit, val password:String) : c_2<NetResultEntity> {
    /**
     * Keeps this consumer so the callback can reach the new password and context after handling.
     */
    override fun a(it: NetResultEntity) {
        biz.handleLoginResult(context, it, false, SetNewPwdCallback(this))
    }
}
