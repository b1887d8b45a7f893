/*
 * Routes a password-change result through UserBiz.handleResult, then hands the original
 * NetResultEntity to the callback, not the value that handleResult produces.
 */
package com.midero.homeschool.user

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.util.net.NetResultEntity
import io.reactivex.functions.Consumer

internal class PasswordModifyConsumer(private val biz: UserBiz, private val activity: BaseActivity, private val callback: (NetResultEntity) -> Unit) : Consumer<NetResultEntity> {
    override fun accept(netResultEntity: NetResultEntity) {
        biz.handleResult(activity, netResultEntity, false) {
            callback(netResultEntity)
        }
    }
}
