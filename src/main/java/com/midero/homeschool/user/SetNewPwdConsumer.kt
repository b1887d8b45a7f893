/*
 * Rx consumer for a new-password response that gives it to handleLoginResult with false. It keeps
 * biz, context, callback and password, which DelayedSetNewPwd reads later.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Consumer

import android.content.Context

import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.user.bean.UserInfo


internal class SetNewPwdConsumer(val biz: UserBiz, val context: Context, val callback: (UserInfo?) -> Unit, val password:String) : Consumer<NetResultEntity> {
    override fun accept(it: NetResultEntity) {
        biz.handleLoginResult(context, it, false, SetNewPwdCallback(this))
    }
}
