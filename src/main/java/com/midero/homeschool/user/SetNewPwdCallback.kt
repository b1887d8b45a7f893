/*
 * Callback for a new-password result that passes the info to the consumer's callback first and,
 * only when the info is non-null, posts DelayedSetNewPwd with a delay of 500.
 */
package com.midero.homeschool.user

import com.midero.homeschool.postToHandler
import com.midero.homeschool.user.bean.UserInfo

internal class SetNewPwdCallback(val consumer: SetNewPwdConsumer):(UserInfo?)-> Unit {
    override fun invoke(info: UserInfo?) {
        consumer.callback(info)
        if (info!=null){
            postToHandler(consumer.context, DelayedSetNewPwd(this, info), 500)
        }
    }
}
