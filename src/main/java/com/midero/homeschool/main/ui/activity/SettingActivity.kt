/*
 * A settings screen reached through the ARouter path "/needLogin/setting". One shared click
 * listener dispatches each row by view id, either to another screen or to logout. The parent-lock
 * row label follows ParentLockViewModel's LiveData for as long as the activity's lifecycle allows.
 * The audio-package row is shown or hidden on every resume, based on whether the current user has
 * a device MAC.
 */
package com.midero.homeschool.main.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.bluetoothpen.ui.activity.AudioPackageActivity
import com.midero.homeschool.bluetoothpen.ui.activity.MyDeviceActivity
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.ParentLock
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.user.ui.activity.AccountManagerActivity
import com.midero.homeschool.user.ui.activity.ParentLockActivity
import com.midero.homeschool.user.viewmodel.ParentLockViewModel

@Route(group = "needLogin",path = "/needLogin/setting")
class SettingActivity : BaseActivity() {

    companion object {
        fun launch(){
            val params = Bundle()
            ARouter.getInstance().build("/needLogin/setting")
                .with(params).navigation()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting
        )
        setTitle( this.getString(R.string.setting))
        findViewById<RelativeLayout>(R.id.itemMyAccountManager).setOnClickListener(itemClickListener)
        findViewById<RelativeLayout>(R.id.itemMyDevice).setOnClickListener(itemClickListener)
        findViewById<RelativeLayout>(R.id.itemResLockSetting).setOnClickListener(itemClickListener)
        findViewById<RelativeLayout>(R.id.itemNotiSetting).setOnClickListener(itemClickListener)
        findViewById<RelativeLayout>(R.id.itemAbout).setOnClickListener(itemClickListener)
        findViewById<RelativeLayout>(R.id.itemAudioPackage).setOnClickListener(itemClickListener)
        findViewById<TextView>(R.id.btnLoginOut).setOnClickListener(itemClickListener)
        // A null lock, or one whose hasSet is false, shows the go_to_setting text. Otherwise the
        // label shows has_opened.
        ParentLockViewModel.parentLockLiveData.observe(this, Observer<ParentLock> {
            val res :Int= if(it == null || !it.hasSet()) R.string.go_to_setting else R.string.has_opened

            val textView :TextView = findViewById<TextView>(R.id.labelResLockSetting)
            textView.text = this.getString(res)
        })
    }

    override fun onResume() {
        super.onResume()
        // This is re-read on every resume, so a binding change made on another screen shows when
        // this one comes back. A null user info, null data or null MAC counts as empty and hides
        // the row.
        val uInfo : UserInfo? = UserBiz.getInstance().currentUserInfo
        val mac : String? = uInfo?.data?.mac
        // The audio package entry is only shown when a device is bound
        if (TextUtils.isEmpty(mac)){
            findViewById<RelativeLayout>(R.id.itemAudioPackage).visibility = View.GONE
        }else{
            findViewById<RelativeLayout>(R.id.itemAudioPackage).visibility = View.VISIBLE
        }
    }
    /**
     * Click ids not listed in the when block do nothing.
     */
    private val itemClickListener = View.OnClickListener { v->
        when (v.id ) {
            R.id.itemMyAccountManager -> {
                AccountManagerActivity.start(this@SettingActivity)
            }
            R.id.itemMyDevice    -> {
                MyDeviceActivity.start(this@SettingActivity)
            }
            R.id.itemResLockSetting -> {
                ParentLockActivity.navigateToParentLock()
            }
            R.id.itemNotiSetting -> {
                NotificationSettingActivity.start(this@SettingActivity)
            }
            R.id.itemAbout -> {
                AboutActivity.open(this@SettingActivity)
            }
            R.id.itemAudioPackage -> {
                // Inside this lambda, `this` refers to the activity, the same as
                // this@SettingActivity in the other branches.
                AudioPackageActivity.start(this)
            }
            R.id.btnLoginOut->{
                // Logout is handed to UserBiz, with this activity as the context.
                UserBiz.getInstance().logout(this@SettingActivity)
            }

        }
    }
}
