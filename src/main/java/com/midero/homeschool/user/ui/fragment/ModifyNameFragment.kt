/*
 * Lets the user edit their name. Once the activity is created, the field is filled from the
 * current user info, the cursor is placed, the keyboard opens, and the title and OK click are set.
 * OK trims the input and rejects it if empty. Otherwise a loading view shows and modifyFullName
 * runs; on success a toast appears and the screen goes back. The keyboard is hidden when the view
 * is destroyed.
 */
package com.midero.homeschool.user.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.BaseFragment
import com.midero.homeschool.R
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.util.showToastRes
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.util.KeyboardHelper
import kotlinx.android.synthetic.main.fragment_modify_name.*

/*
修改用户名
 */
open class ModifyNameFragment : BaseFragment() {
    //个人信息
    private var userInfo: UserInfo? = null

    /*
    修改用户名事件
     */
    interface NameModifyEvent


    /*
    提交修改的用户名
     */
    private fun validateAndSubmitName() {
        // Trimming makes a name of only spaces count as empty.
        val name = etName.text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            activity?.let {
                showToastText(it, getString(R.string.name_not_null))
            }
        } else {
            modifyUserName(name)
        }
    }

    /*
    初始化
     */
    private fun initEditName() {
        // May be null, in which case the field is empty and the cursor sits at 0.
        userInfo = UserBiz.getInstance().getCurrentUserInfo()
        etName!!.setText(userInfo?.name)
        //最大长度限制
        val maxLength = resources.getInteger(R.integer.name_max_length)
        //当前名字长度
        val nameLength = userInfo?.name?.length ?: 0
        // The cursor goes to the end of the name, capped at the limit: a 25-character name with a
        // limit of 20 puts it at 20.
        etName!!.setSelection(if (nameLength < maxLength) nameLength else maxLength)
        KeyboardHelper.showSoftInput(etName)
        head.setTitle(getString(R.string.modify_name))
        tvOk.setOnClickListener {
            validateAndSubmitName()
        }
    }

    //修改用户名
    private fun modifyUserName(name: String) {
        (activity as BaseActivity).showLoading()
        // Hides loading whatever the answer; on success shows a toast and leaves the screen.
        UserBiz.getInstance().modifyFullName(activity as BaseActivity, name, { result ->
            (activity as BaseActivity).hideLoading()
            // Only a successful result closes the screen; on failure the user stays on it and can
            // edit again.
            if (result!!.isSuccess()) {
                showToastRes(activity as BaseActivity, R.string.modify_succeed)
                goBack()
            }
        })
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching; the parent supplies only the layout params.
        return inflater.inflate(R.layout.fragment_modify_name, parent, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here because the views and the activity already exist.
        initEditName()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        KeyboardHelper.hideKeyboard(activity)
    }

    /*
    修改用户名
     */
    fun onNameModifyEvent(nameModifyEvent: NameModifyEvent) {
    }
}
