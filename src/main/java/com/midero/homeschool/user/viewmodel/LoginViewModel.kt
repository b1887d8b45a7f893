/*
 * Runs the login screen's account flows: QQ or WeChat authorization, binding a phone to a
 * third-party account, phone-number checks, password or code login, registration and password
 * reset. Results go back either through completion callbacks or as integer window events sent to
 * one registered listener. Third-party login stores the platform type and the parsed user info,
 * and bindPhone later reuses both. The phone-based calls all read the shared phone field, so it
 * must be set first. Fragments are created lazily, cached under one lock and handed to
 * LoginActivity.switchFragment.
 */
package com.midero.homeschool.user.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import cn.sharesdk.framework.Platform
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.main.holder.EmptyHolderN
import com.midero.homeschool.thirdparty.sharesdk.PlatformUserInfo
import com.midero.homeschool.thirdparty.sharesdk.ShareAuthorizer
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.user.ui.activity.LoginActivity
import com.midero.homeschool.user.ui.fragment.AccountForgetPwdFragment
import com.midero.homeschool.user.ui.fragment.AccountLoginCodeFragment
import com.midero.homeschool.user.ui.fragment.AccountLoginPwdFragment
import com.midero.homeschool.user.ui.fragment.AccountRegistFragment
import com.midero.homeschool.user.ui.fragment.AccountSetPwdFragment
import com.midero.homeschool.user.ui.fragment.ThirdPlatformAddPhoneFragment
import com.midero.homeschool.util.EventBusHelper
import com.midero.homeschool.util.showToastText
import com.midero.toolkit.util.GsonHelper

class LoginViewModel(val app: Application) : AndroidViewModel(app) {
    private var registFragment: AccountRegistFragment? = null
    private var loginCodeFragment: AccountLoginCodeFragment? = null
    private var loginPwdFragment: AccountLoginPwdFragment? = null
    private var forgetPwdFragment: AccountForgetPwdFragment? = null
    private var setPwdFragment: AccountSetPwdFragment? = null
    private var shareInfo: PlatformUserInfo? = null
    /**
     * Stays 0 until authorize sets 1 for QQ or 2 for WeChat. bindPhone forwards the value, so it
     * must match the platform that produced shareInfo.
     */
    private var loginType: Int = 0
    /**
     * Read by continueByPhone, pwdLogin, codeLogin, regist and setPassword, none of which take a
     * phone argument.
     */
    var phone: String = ""
    private val lock = Object()
    /**
     * Holds only one listener. Each call to setOnWindowEventListener replaces the previous one.
     */
    private var windowEventListener: ((eventId: Int) -> Unit)? = null

    /**
     * 登录
     */
    fun loginWithQq(act: BaseActivity) {
        authorize(act, 1)
    }

    fun loginWithWechat(act: BaseActivity) {
        authorize(act, 2)
    }

    private fun authorize(act: BaseActivity, loginType: Int) {
        // Only 1 and 2 map to a platform. Any other value returns before showing loading or
        // changing loginType.
        val platform: Platform? = when (loginType) {
            1 -> ShareAuthorizer.qqPlatform
            2 -> ShareAuthorizer.wechatPlatform
            else -> null
        }
        if (platform == null) {
            return
        }
        // Stored before authorizing so that a later bindPhone sends the same platform type as this
        // login.
        this.loginType = loginType
        act.showLoading()
        ShareAuthorizer.authorize(act, platform, { p, exportData, map ->
            if (TextUtils.isEmpty(exportData)) {
                act.hideLoading()
                return@authorize
            }
            // Kept in the field so that bindPhone can resend the same platform user info after a
            // phone is entered.
            shareInfo = GsonHelper.fromJson2<PlatformUserInfo>(PlatformUserInfo::class.java, exportData)
            if (shareInfo != null) {
                // In the first callback, loading is hidden and window event 6 is dispatched. In
                // the second, a sticky EmptyHolderN is posted, then the activity is hidden and
                // finished.
                UserBiz.instance.thirdPlatformLogin(app, loginType, shareInfo!!, {
                    act.hideLoading()
                    dispatchWindowEvent(6)
                }, {
                    EventBusHelper.postSticky(EmptyHolderN())
                    act.hideLoading()
                    act.finish()
                })
            } else {
                act.hideLoading()
            }
        }, {
            // Authorization failure shows its message as a toast.
            act.hideLoading()
            showToastText(act, it)
        })
    }

    fun bindPhone(act: BaseActivity, phone: String, phoneCode: String, complete: ((UserInfo?) -> Unit)) {
        // If authorize never produced user info, complete gets null at once and no request is
        // made.
        if (shareInfo == null) {
            complete(null)
            return
        }

        UserBiz.instance.thirdPlatformLoginBindPhone(act, loginType, shareInfo!!, phone, phoneCode, {
            complete(it)
        })
    }

    fun continueByPhone(complete: (() -> Unit)) {
        UserBiz.instance.requestSmsCode(getApplication<Application>(), phone, {
            // complete runs before the response is examined, so the caller is notified even on
            // failure. A failed or empty response dispatches no event.
            complete()
            if (it != null && it.isSuccess() && it.data != null) {
                val data = it.data!!.asJsonObject
                // The event is chosen from two flags. A new user gives 3. An existing user with
                // password true gives 5, and with password false gives 4.
                val isNew = data.get("new_user").asBoolean
                if (isNew) {
                    dispatchWindowEvent(3)
                } else {
                    val existPwd = data.get("password").asBoolean
                    if (existPwd) {
                        dispatchWindowEvent(5)
                    } else {
                        dispatchWindowEvent(4)
                    }
                }
            }
        })
    }

    fun dispatchWindowEvent(eventId: Int) {
        // Does nothing if no listener has been registered.
        windowEventListener?.invoke(eventId)
    }

    fun setOnWindowEventListener(windowEvent: (eventId: Int) -> Unit) {
        windowEventListener = windowEvent
    }

    fun pwdLogin(pwd: String, complete: ((UserInfo?) -> Unit)?) {
        UserBiz.instance
                .loginWithPassword(getApplication<Application>(), phone, pwd, {
                    complete?.invoke(it)
                })
    }

    fun codeLogin(code: String, complete: ((UserInfo?) -> Unit)?) {
        UserBiz.instance
                .codeLogin(getApplication<Application>(), phone, code, {
                    complete?.invoke(it)
                })
    }

    fun regist(code: String, pwd: String, complete: ((UserInfo?) -> Unit)?) {
        UserBiz.instance
                .registerWithPassword(getApplication<Application>(), phone, code, pwd, {
                    complete?.invoke(it)
                })
    }

    fun setPassword(code: String, pwd: String, complete: ((UserInfo?) -> Unit)?) {
        UserBiz.instance
                .setNewPassword(getApplication<Application>(), phone, code, pwd, {
                    complete?.invoke(it)
                })
    }

    fun showRegistFragment(activity: LoginActivity) {
        // Each show method keeps one instance per fragment type and reuses it until
        // clearFragments. The lock keeps creation and switching together.
        synchronized(lock) {
            if (registFragment == null) {
                registFragment = AccountRegistFragment()
            }
            activity.switchFragment(registFragment!!)
        }
    }

    fun showForgetPwdFragment(activity: LoginActivity) {
        synchronized(lock) {
            if (forgetPwdFragment == null) {
                forgetPwdFragment = AccountForgetPwdFragment()
            }
            activity.switchFragment(forgetPwdFragment!!)
        }
    }

    fun showSetPwdFragment(activity: LoginActivity) {
        synchronized(lock) {
            if (setPwdFragment == null) {
                setPwdFragment = AccountSetPwdFragment()
            }
            activity.switchFragment(setPwdFragment!!)
        }
    }

    fun showLoginPwdFragment(activity: LoginActivity) {
        synchronized(lock) {
            if (loginPwdFragment == null) {
                loginPwdFragment = AccountLoginPwdFragment()
            }
            activity.switchFragment(loginPwdFragment!!)
        }
    }

    fun showLoginCodeFragment(activity: LoginActivity) {
        synchronized(lock) {
            if (loginCodeFragment == null) {
                loginCodeFragment = AccountLoginCodeFragment()
            }
            activity.switchFragment(loginCodeFragment!!)
        }
    }

    fun showThirdPlatformAddPhoneFragment(activity: LoginActivity) {
        synchronized(lock) {
            // This fragment is not cached, so a new instance is switched in on every call.
            activity.switchFragment(ThirdPlatformAddPhoneFragment())
        }
    }

    /**
     * Clears only the cached fragments; shareInfo, loginType and phone are kept. The next show
     * call builds fresh fragment instances.
     */
    fun clearFragments() {
        synchronized(lock) {
            registFragment = null
            loginCodeFragment = null
            loginPwdFragment = null
            forgetPwdFragment = null
            setPwdFragment = null
        }
    }

    override fun onCleared() {
        super.onCleared()
    }

    companion object {
    }
}
