/*
 * Rx consumer for the bind-phone reply: it passes the result to userBiz.handleUserData with false
 * and a ThirdPlatformBindPhoneCallback wrapping itself.
 */
package com.midero.homeschool.user

import io.reactivex.functions.Consumer

import com.midero.homeschool.BaseActivity
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.util.net.NetResultEntity
import kotlin.jvm.internal.Ref

//第三方平台绑定手机号
class ThirdPlatformBindPhoneConsumer(
    val userBiz: UserBiz,
    val activity: BaseActivity,
    val callback: (UserInfo?) -> Unit,
    val ref: Ref.ObjectRef<*>
) : Consumer<NetResultEntity>{

    /**
     * That callback and its runnable read userBiz, activity, callback and ref back from this
     * object.
     */
    override fun accept(data: NetResultEntity) {
        userBiz.handleUserData(activity, data, false, ThirdPlatformBindPhoneCallback(this))
    }

}
