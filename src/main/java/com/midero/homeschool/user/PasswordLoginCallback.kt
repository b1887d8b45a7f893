/*
 * Login-result callback that passes the info to the consumer's callback first and, only when the
 * info is non-null, posts DelayedPasswordLogin with a delay of 500.
 */
package com.midero.homeschool.user

import com.midero.homeschool.postToHandler
import com.midero.homeschool.user.bean.UserInfo

internal class PasswordLoginCallback(val consumer: PasswordLoginConsumer):(UserInfo?)-> Unit {
    override fun invoke(info: UserInfo?) {
        consumer.callback(info)
        if (info!=null){
            postToHandler(consumer.context, DelayedPasswordLogin(this, info), 500)
        }
    }

}
