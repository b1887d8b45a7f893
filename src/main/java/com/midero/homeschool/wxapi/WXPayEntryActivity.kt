/*
 * Hands each WeChat Pay result intent to the shared WeiXinPayManagerCompat and finishes
 * immediately, whether newly created or reused through onNewIntent.
 */
package com.midero.homeschool.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.midero.homeschool.thirdparty.payment.weixinpay.WeiXinPayManagerCompat

class WXPayEntryActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = WeiXinPayManagerCompat.getInstance()
        manager.handleResponseIntent(intent)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the newest result.
        setIntent(intent)
        WeiXinPayManagerCompat.getInstance().handleResponseIntent(intent)
        finish()
    }

}
