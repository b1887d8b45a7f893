/*
 * Account-settings view model that sends phone, password and third-party binding requests to
 * UserBiz and reacts to their callbacks. Phone and password changes hide the loading indicator,
 * then toast and go back on success. Unbind and bind results are posted to result instead.
 * platformType and isBound are set before each third-party request so that an observer of result
 * can read which platform and which direction it was for.
 */
package com.midero.homeschool.user.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import cn.sharesdk.framework.Platform
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.thirdparty.sharesdk.PlatformUserInfo
import com.midero.homeschool.thirdparty.sharesdk.ShareAuthorizer
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.homeschool.util.showToastRes
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.util.GsonHelper
import java.util.HashMap

class AccountViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Receives the entity from both unbind and bind requests; postValue lets the callback deliver
     * it from any thread.
     */
    val result = MutableLiveData<NetResultEntity>()

    var phoneNumber = ""

    /**
     * JSON from the latest successful authorization, parsed into PlatformUserInfo by
     * bindThirdPlat.
     */
    var exportData = ""
    // 1: QQ, 2: WeChat
    private var platformType = 0
    private var isBound = true

    fun bindPhone(act: BaseActivity, phone: String, password: String, code: String) {
        UserBiz.instance.bindPhone(act, phone, password, code) {
            act.hideLoading()
            // A null or unsuccessful result only hides the loading indicator; the screen stays
            // open.
            if (it?.isSuccess() == true) {
                showToastRes(act, R.string.bind_success)
                act.goBack()
            }
        }
    }

    fun modifyPhone(act: BaseActivity, phone: String, code: String) {
        UserBiz.instance.modifyPhone(act, phone, code) {
            act.hideLoading()
            if (it?.isSuccess() == true) {
                showToastRes(act, R.string.modify_succeed)
                act.goBack()
            }
        }
    }

    fun modifyPassWord(act: BaseActivity, password: String, code: String) {
        UserBiz.instance.modifyPassword(act, password, code) {
            act.hideLoading()
            if (it?.isSuccess() == true) {
                showToastRes(act, R.string.modify_succeed)
                act.goBack()
            }
        }
    }

    fun unBindQQ(act: BaseActivity) {
        // State is written before the request so an observer of result sees an unbind of platform
        // 1.
        isBound = false
        platformType = 1
        UserBiz.instance.unBindThirdPlatform(act, 1) {
            act.hideLoading()
            result.postValue(it)
        }
        // The local authorization is removed right after the request is sent, without waiting for
        // its outcome.
        ShareAuthorizer.qqPlatform.removeAccount(true)
    }

    fun unBindWeChat(act: BaseActivity) {
        isBound = false
        platformType = 2
        UserBiz.instance.unBindThirdPlatform(act, 2) {
            act.hideLoading()
            result.postValue(it)
        }
        ShareAuthorizer.wechatPlatform.removeAccount(true)
    }

    fun authorizeWeChat(act: BaseActivity) {
        isBound = true
        platformType = 2
        authorize(act)
    }

    fun authorizeQQ(act: BaseActivity) {
        isBound = true
        platformType = 1
        authorize(act)
    }

    private fun authorize(act: BaseActivity) {
        // Any other platformType yields null, and authorize then does nothing, not even showing
        // loading.
        val platform = when (platformType) {
            2 -> ShareAuthorizer.wechatPlatform
            1 -> ShareAuthorizer.qqPlatform
            else -> null
        }
        if (null != platform) {
            act.showLoading()
            ShareAuthorizer.authorize(act, platform,
                { _: Platform?, exportData: String, _: HashMap<String, Any>? ->
                    this@AccountViewModel.exportData = exportData
                    bindThirdPlat(act, false)
                }
            ) {
                // Failure callback: hides loading and toasts the text it was given.
                act.hideLoading()
                showToastText(act, it)
            }
        }
    }

    fun bindThirdPlat(act: BaseActivity, bind: Boolean) {
        // If exportData does not parse, no request is made and only the loading indicator is
        // hidden.
        GsonHelper.fromJson2(PlatformUserInfo::class.java, exportData)?.also {
            UserBiz.instance.bindThirdPlatform(act, platformType, it, bind) {
                act.hideLoading()
                result.postValue(it)
            }
        } ?: act.hideLoading()
    }

    fun isBound() = isBound

    fun getPlatformType() = platformType
}
