/*
 * ARouter interceptor that lets routes in the "needLogin" group through only when a user is signed
 * in. When no current user info exists, it interrupts the original navigation and opens
 * "/me/login" with a slide-in animation, carrying over the original postcard's extras. Every other
 * route, and every signed-in case, continues unchanged. init must run before process, because the
 * context it stores is used to build the animation options.
 */
package com.midero.homeschool.interceptor

import android.content.Context
import android.support.v4.app.ActivityOptionsCompat
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.launcher.ARouter
import com.midero.homeschool.R
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.util.EmptyUtil

@Interceptor(priority = 1, name = "重新分组进行拦截")
class LoginInterceptor : IInterceptor {
    /**
     * Assigned only in init; reading it before then throws because it is lateinit.
     */
    private lateinit var context: Context
    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        // Routes in the "needLogin" group go to the login page, with the same extras, when no user is signed in
        if (postcard.group == "needLogin") {
            if (EmptyUtil.isEmpty(UserBiz.getInstance().currentUserInfo)) {
                // The original route is stopped before the login navigation starts, so the guarded
                // page never opens.
                callback.onInterrupt(null)
                ARouter.getInstance()
                    .build("/me/login")
                    .withOptionsCompat(
                        ActivityOptionsCompat
                            .makeCustomAnimation(
                                context,
                                R.anim.in_from_right,
                                R.anim.out_to_left
                            )
                    )
                    .with(postcard.extras)
                    .navigation()
            } else {
                callback.onContinue(postcard)
            }

        } else {
            callback.onContinue(postcard)
        }
    }

    override fun init(context: Context) {
        this.context = context
    }

}
