package com.midero.homeschool.user

import android.content.Context

import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.user.bean.UserInfo

import e.a.i.c_2

internal class PasswordLoginConsumer(val biz: UserBiz, val context: Context, val callback: (UserInfo?) -> Unit, val password:String) : c_2<NetResultEntity> {
    /**
     * Keeps this consumer so the callback can reach the password and context after the login
     * result is handled.
     */
    override fun a(it: NetResultEntity) {
        biz.handleLoginResult(context, it, false, PasswordLoginCallback(this))
    }
}
