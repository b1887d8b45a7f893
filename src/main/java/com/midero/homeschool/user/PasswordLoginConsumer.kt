/*
 * Rx consumer for a password-login response that gives it to handleLoginResult with false. It
 * keeps biz, context, callback and password, which DelayedPasswordLogin reads later.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Consumer

import android.content.Context

import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.user.bean.UserInfo


internal class PasswordLoginConsumer(val biz: UserBiz, val context: Context, val callback: (UserInfo?) -> Unit, val password:String) : Consumer<NetResultEntity> {
    override fun accept(it: NetResultEntity) {
        biz.handleLoginResult(context, it, false, PasswordLoginCallback(this))
    }
}
