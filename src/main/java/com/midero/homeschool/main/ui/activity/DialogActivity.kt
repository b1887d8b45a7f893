/*
 * A full-window activity that acts as a one-button message dialog. start packs the title, message
 * and button text into intent extras, and onCreate reads them back by the same keys. The dialog
 * fades in on open and fades out in finish. The button, a tap on the background and goBack all end
 * in finish.
 */
package com.midero.homeschool.main.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bindActivityView
import com.midero.toolkit.util.ViewClickHelper
import kotlinx.android.synthetic.main.activity_dialog_simple.*

/**
 * @file DialogActivity
 * @brief 弹框
 */
class DialogActivity : BaseActivity() {

    companion object {
        fun start(activity: BaseActivity, title: String, message: String, btnStr: String) {
            val intent = Intent(activity, DialogActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("message", message)
            intent.putExtra("btn_str", btnStr)
            activity.startActivity(intent)
        }
    }

    // Routing goBack to finish makes it use the fade-out transition defined in finish.
    override fun goBack() {
        finish()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.none, R.anim.fade_out)
    }

    val rootView by bindActivityView<View>(R.id.root_view)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter transition is set before super.onCreate so that it applies to this launch.
        overridePendingTransition(R.anim.fade_in, R.anim.none)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_simple)
        // Stretching the window to fill the screen lets the root view cover everything, so a tap
        // outside the dialog's content lands on it.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val intent = intent
        if (intent != null) {
            // A missing extra sets that view's text to null.
            tvTitleView!!.text = intent.getStringExtra("title")
            tvMessageView!!.text = intent.getStringExtra("message")
            btnNegative!!.text = intent.getStringExtra("btn_str")
        }
        // The button closes the dialog through a debounced click binding.
        ViewClickHelper.instance.bindDebouncedClick(btnNegative,100){ finish() }
        rootView.setOnClickListener { finish() }
    }

    // Swallows every key, including back, so the dialog can only be closed by its button or the background
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return true
    }
}
