/*
 * Reuses the shared account layout to change the password. On start it observes the current user
 * info, shows the masked phone and keeps it in phone. It hides the phone input, enables the verify
 * button and sets the title. Submit passes the password and code to the view model.
 */
package com.midero.homeschool.user.ui.fragment

import kotlinx.android.synthetic.main.fragment_base_account.*
import android.view.View
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.util.CommonUtils

/**
 * 修改密码
 */
class ModifyPasswordFragment : BaseAccountFragment() {
    //个人信息
    private var userInfo: UserInfo? = null

    override fun onStart() {
        super.onStart()
        //初始化个人信息
        UserBiz.getInstance().observeUserInfo(this) {
            userInfo = it
            //显示用户手机号
            tvPhone.text = CommonUtils.maskPhone(context!!, userInfo?.phone ?: "")
            // A user with no phone gets an empty string, not null.
            phone = userInfo?.phone ?: ""
        }
        //隐藏手机号布局
        phoneLayout.visibility = View.GONE
        //获取验证码按钮
        btnVerify.isEnabled = true
        //显示标题文字
        tvTitle.setText(R.string.modify_pass_str)
        //提交修改密码按钮
        btnContinueLayout.setOnClickListener {
            //提交修改密码
            getViewModel().modifyPassWord(activity as BaseActivity, password, code)
        }
    }

    /*
    实时检测输入信息
     */
    override fun onInputChanged() {
        // Code "1234" with password "abcdef" enables submit; code "123" or a 5-character password
        // keeps it disabled.
        btnContinueLayout.isEnabled = code.isNotEmpty() && code.length == 4 && password.isNotEmpty() && password.length >= 6

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
