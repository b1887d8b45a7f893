/*
 * Saves a login in ordered steps. The session values are saved first. Then, in a posted Runnable,
 * the user info is saved. Last, the callback gets the user info before biz.cacheUserInfo runs,
 * which is the reverse of the order in GradeModifyConsumer.
 */
package com.midero.homeschool.user

import android.content.Context
import com.midero.homeschool.user.bean.UserInfo

/**
 * 保存会话和用户信息
 */

internal class UserDataLoader(private val biz: UserBiz, private val context: Context, private val sessionId: String?, private val jwtToken: String?, private val userInfo: UserInfo, private val callback: ((UserInfo?) -> Unit)?) : Runnable {

    override fun run() {
        biz.saveSession(context,sessionId,jwtToken) {
            biz.postDelayed(context,Runnable {
                biz.saveUserInfo(context,userInfo) {
                    callback?.invoke(userInfo)
                    biz.cacheUserInfo(context, userInfo)
                }
            })
        }
    }
}
