/*
 * Applies a grade change after the server accepts it. The current user info object is updated in
 * place. Then, in a posted Runnable, it is saved through UserBiz and cached, and only after that
 * is the callback invoked.
 */
package com.midero.homeschool.user

import android.content.Context
import com.midero.homeschool.util.net.NetResultEntity
import io.reactivex.functions.Consumer

internal class GradeModifyConsumer(private val biz: UserBiz, private val grade: Int, private val context: Context, private val callback: () -> Unit) : Consumer<NetResultEntity> {
    override fun accept(netResultEntity: NetResultEntity) {
        // On failure, or when there is no current user info, nothing changes and the callback is
        // never called.
        if (netResultEntity.isSuccess()) {
            val userInfo = biz.getCurrentUserInfo()
            if (userInfo != null) {
                userInfo.grade = grade
                biz.postDelayed(context, Runnable {
                    biz.saveUserInfo(context, userInfo) {
                        biz.cacheUserInfo(context, userInfo)
                        callback()
                    }
                })

            }
        }
    }
}
