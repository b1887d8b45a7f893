/*
 * Creates a new UserBiz on every call; no instance is shared between callers.
 */
package com.midero.homeschool.user

/**
 * 用于生成UserBiz
 */
internal object UserBizFactory : () -> UserBiz {
    override fun invoke(): UserBiz {
        return UserBiz()
    }
}
