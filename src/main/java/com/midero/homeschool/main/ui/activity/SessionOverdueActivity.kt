/*
 * Shows a session-expired panel that slides in from the bottom, and its only button logs the user
 * out through UserBiz; key presses cannot dismiss it.
 */
package com.midero.homeschool.main.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.TextView
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.user.UserBiz
import com.midero.toolkit.util.ViewClickHelper

/**
 * 会话过期
 */
class SessionOverdueActivity : BaseActivity() {

    companion object {
        fun start(activity: BaseActivity) =
            activity.startActivity(Intent(activity, SessionOverdueActivity::class.java))

    }

    override fun goBack() {
        finish()
    }

    /**
     * Every close, including goBack, slides the panel out downward.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.none, R.anim.push_bottom_out)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.push_bottom_in, R.anim.none)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_session_overdue)
        // Full width but only as tall as its content, so the panel covers just part of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        ViewClickHelper.instance.bindClick(findViewById<TextView>(R.id.btnLoginOut)) {
            UserBiz.instance.logout(this)
        }
    }

    /**
     * Consumes every key, including back, so the panel stays open until logout or finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return true
    }
}
