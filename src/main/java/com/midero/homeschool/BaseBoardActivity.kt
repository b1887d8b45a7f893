/*
 * Base for activities that slide in from the bottom and slide back out. onCreate sets the entry
 * animation and screen options before the parent's onCreate runs, finish plays the exit animation,
 * and setContentView stretches the window to fill the screen.
 */
package com.midero.homeschool

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.midero.homeschool.util.setTranslucentStatusBar

/**
 * 用于从底部弹出的Activity基类
 *
 */
open class BaseBoardActivity : BaseActivity() {

    /**
     * Back navigation goes through finish, so it also gets the slide-down exit animation.
     */
    override fun goBack() {
        finish()
    }

    override fun finish() {
        // overridePendingTransition is called after super.finish so that it applies to this
        // closing transition.
        super.finish()
        //退出动画
        overridePendingTransition(R.anim.none, R.anim.push_bottom_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        //不需要从右向左滑动进入
        setTransitionEnabled(false)
        //不需要独立statusbar，需要自己制定statusbar
        setStatusBarEnabled(false)
        //入场动画
        overridePendingTransition(R.anim.push_bottom_in, R.anim.none)
        //statusBar设置为透明
        setTranslucentStatusBar(this)
        //先调用transition、statsubar相关参数的设置再调用super.onCreate
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(view: View?) {
        // The window is resized only after the view is set, and only in this View overload.
        super.setContentView(view)
        //窗口铺满全屏
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    }

}
