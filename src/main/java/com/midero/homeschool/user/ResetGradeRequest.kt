/*
 * Callable request that sets the user's grade to 0 on the server and returns whether that
 * succeeded; userId must be non-null.
 */
package com.midero.homeschool.user

import android.content.Context

import com.midero.homeschool.user.bean.UserInfo

/**
 * 描述: 重置学段请求
 */
internal class ResetGradeRequest(private val ctx: Context, private val ui: UserInfo):()->Boolean {

    override fun invoke(): Boolean {
        return UserBiz.modifyGradeRemote(ctx, ui.userId!!,0).isSuccess()
    }
}
