/*
 * Shows the account-security screen, where the user sees and changes how the account can sign in:
 * phone, password, QQ and WeChat. The rows are filled from two sources, the user info observed
 * through UserBiz and a direct account-info request, and both write the same views. Phone and
 * password changes open fragments in flFragment with slide animations and a back stack. QQ and
 * WeChat binding and unbinding go through AccountViewModel, whose result LiveData drives toasts, a
 * user-info refresh or an "unable to bind" dialog. Unbinding the last login method goes through
 * UnbindConfirmDialog, which also logs out.
 */
package com.midero.homeschool.user.ui.activity

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.view.CustomDialog2
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.user.ui.fragment.BaseAccountFragment
import com.midero.homeschool.user.ui.fragment.BindPhoneFragment
import com.midero.homeschool.user.ui.fragment.ModifyPasswordFragment
import com.midero.homeschool.user.ui.fragment.ModifyPhoneFragment
import com.midero.homeschool.user.ui.fragment.UnbindConfirmDialog
import com.midero.homeschool.user.viewmodel.AccountViewModel
import com.midero.homeschool.util.CommonUtils
import com.midero.homeschool.util.showToastRes
import com.midero.homeschool.util.net.NetResultEntity
import com.midero.toolkit.util.GsonHelper
import com.midero.toolkit.util.ViewClickHelper

/**
 * 账号安全的activity
 */
@Route(path = "/needLogin/accountManager", group = "needLogin")
class AccountManagerActivity : BaseActivity() {
    /**
     * Set only by the user-info observer. The unbind handlers read it to check whether another
     * login method would remain.
     */
    private lateinit var loginUser: UserInfo
    /**
     * Each fragment is created once per activity and reused every time its row is tapped.
     */
    private var modifyPhoneFragment = ModifyPhoneFragment()
    private var modifyPasswordFragment = ModifyPasswordFragment()
    private var bindPhoneFragment = BindPhoneFragment()

    companion object {

        // Navigates to this screen through ARouter by its route path, with an empty bundle.
        fun start(activity: BaseActivity) {
            var bundle = Bundle()
            ARouter.getInstance().build("/needLogin/accountManager").with(bundle)
                    .navigation()
        }
    }

    /**
     * Enter from the right and exit to the left; the last two animations reverse the slide when
     * the back stack pops.
     */
    private fun createTransaction(): FragmentTransaction {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right)
        return transaction
    }

    /**
     * Locks on the activity instance. A null fragment is ignored.
     */
    @Synchronized
    private fun showFragment(fragment: BaseAccountFragment?) {
        if (fragment == null) {
            return
        }
        // The container is made visible here before the fragment is attached; nothing else in this
        // class changes its visibility.
        findViewById<FrameLayout>(R.id.flFragment).visibility = View.VISIBLE
        val transaction = createTransaction()
        transaction.replace(R.id.flFragment, fragment)
        // Adding to the back stack lets Back remove the fragment and play the reverse animations.
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * Reads phone, qq_status and wx_status from the response JSON and sets the same rows as
     * updateUserStatus, so whichever callback runs later decides what is shown. A failed response
     * or an empty data string leaves the views unchanged.
     */
    private fun requestUserBindStatus() {
        UserBiz.getInstance().fetchAccountInfo(this) { entity ->
            if (entity.isSuccess() && !TextUtils.isEmpty(entity.getDataAsString())) {
                // takeIf turns a JSON null phone into Kotlin null, which then takes the
                // unbound-phone branch below.
                val phone = entity.data?.asJsonObject?.get("phone")?.takeIf { !it.isJsonNull }?.asString
                // A missing key gives null, and null counts as not bound in the checks below.
                val qqStatus = entity.data?.asJsonObject?.get("qq_status")?.asBoolean
                val wxStatus = entity.data?.asJsonObject?.get("wx_status")?.asBoolean

                // With no phone, the modify-phone and modify-password rows are hidden and the
                // bind-phone row is shown.
                if (TextUtils.isEmpty(phone)) {
                    findViewById<TextView>(R.id.tvPhone).visibility = View.GONE
                    findViewById<TextView>(R.id.tvBindPhone).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvModifyPhone).visibility = View.GONE
                    findViewById<TextView>(R.id.tvModifyPass).visibility = View.GONE
                    findViewById<TextView>(R.id.tvUnBindPhone).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvPhone).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvBindPhone).visibility = View.GONE
                    findViewById<TextView>(R.id.tvModifyPhone).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvUnBindPhone).visibility = View.GONE
                    findViewById<TextView>(R.id.tvModifyPass).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvPhone).text = CommonUtils.maskPhone(this, phone ?: "")
                    // Set only when a phone exists, so any earlier value stays in place otherwise.
                    accountViewModel.phoneNumber = phone ?: ""
                }
                if (qqStatus == true) {
                    findViewById<TextView>(R.id.tvUnBindQQ).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvBindQQ).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvUnBindQQ).visibility = View.GONE
                    findViewById<TextView>(R.id.tvBindQQ).visibility = View.VISIBLE
                }
                if (wxStatus == true) {
                    findViewById<TextView>(R.id.tvUnBindWeChat).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvBindWeChat).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvUnBindWeChat).visibility = View.GONE
                    findViewById<TextView>(R.id.tvBindWeChat).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * type 1 unbinds QQ and type 2 unbinds WeChat; any other value only logs out. Logout is
     * requested in the same onConfirm, right after the unbind call, without waiting for its
     * result.
     */
    private fun showUnbindConfirm(type: Int) {
        val dialog = UnbindConfirmDialog()
        dialog.onCountdownUpdate(accountViewModel.getPlatformType())
        dialog.listener = (object : UnbindConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                if (type == 1) {
                    accountViewModel.unBindQQ(this@AccountManagerActivity)
                } else if (type == 2) {
                    accountViewModel.unBindWeChat(this@AccountManagerActivity)
                }
                UserBiz.getInstance().logout(this@AccountManagerActivity) {}
            }
        })
        dialog.show(supportFragmentManager, "")

    }

    /**
     * Applies each non-null user from the observer: it stores it in loginUser and updates the
     * phone, QQ, WeChat and UID views. Null updates are ignored, so the views keep their last
     * state.
     */
    private fun updateUserStatus() {
        UserBiz.getInstance().observeUserInfo(this) {
            if (it != null) {
                loginUser = it
                if (TextUtils.isEmpty(loginUser.phone)) {
                    findViewById<TextView>(R.id.tvPhone).visibility = View.GONE
                    findViewById<TextView>(R.id.tvBindPhone).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvModifyPhone).visibility = View.GONE
                    findViewById<TextView>(R.id.tvModifyPass).visibility = View.GONE
                    findViewById<TextView>(R.id.tvUnBindPhone).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tvPhone).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvBindPhone).visibility = View.GONE
                    findViewById<TextView>(R.id.tvModifyPhone).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvUnBindPhone).visibility = View.GONE
                    findViewById<TextView>(R.id.tvModifyPass).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvPhone).text = CommonUtils.maskPhone(this, loginUser.phone ?: "")
                    accountViewModel.phoneNumber = loginUser.phone ?: ""
                }
                // A binding counts as present when its union id is non-empty; for example
                // qqUnionid "" shows the bind-QQ row.
                val isBindQQ = !TextUtils.isEmpty(loginUser.qqUnionid)
                val isBindWX = !TextUtils.isEmpty(loginUser.wxUnionid)
                if (isBindQQ) {
                    findViewById<TextView>(R.id.tvUnBindQQ).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvBindQQ).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvUnBindQQ).visibility = View.GONE
                    findViewById<TextView>(R.id.tvBindQQ).visibility = View.VISIBLE
                }
                if (isBindWX) {
                    findViewById<TextView>(R.id.tvUnBindWeChat).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvBindWeChat).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.tvUnBindWeChat).visibility = View.GONE
                    findViewById<TextView>(R.id.tvBindWeChat).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.tvUID).text = "UID:  " + loginUser.numId
            }
        }
    }

    /**
     * setContentView must run before any findViewById. The user-info observer and the click
     * handlers are registered before the direct status request is sent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_manager)
        setTitle(getString(R.string.account_manager_str))
        updateUserStatus()
        // All three rows open their fragments through showFragment, which replaces whatever
        // fragment is in flFragment.
        findViewById<TextView>(R.id.tvModifyPhone).setOnClickListener {
            showFragment(modifyPhoneFragment)
        }
        findViewById<TextView>(R.id.tvModifyPass).setOnClickListener {
            showFragment(modifyPasswordFragment)
        }
        findViewById<TextView>(R.id.tvBindPhone).setOnClickListener {
            showFragment(bindPhoneFragment)
        }
        // Binding starts the platform authorization in the view model. Its outcome arrives through
        // accountViewModel.result.
        ViewClickHelper.bindClick(findViewById<TextView>(R.id.tvBindQQ)) {
            accountViewModel.authorizeQQ(this)
        }
        ViewClickHelper.bindClick(findViewById<TextView>(R.id.tvBindWeChat)) {
            accountViewModel.authorizeWeChat(this)
        }
        ViewClickHelper.bindClick(findViewById<TextView>(R.id.tvUnBindQQ)) {
            CustomDialog2.showResDialog(this, R.string.unbind_qq_title, R.string.unbind_qq_warring, R.string.ok_operation,
                    R.string.cancel, DialogInterface.OnClickListener { _, _ ->
                run {
                    // With no phone and no WeChat, QQ is the last login method, so the confirm
                    // dialog is shown, which also logs out. Otherwise QQ is unbound directly.
                    if (TextUtils.isEmpty(loginUser.phone) && TextUtils.isEmpty(loginUser.wxUnionid)) {
                        showUnbindConfirm(1)
                    } else {
                        accountViewModel.unBindQQ(this)
                    }
                }
            }, null, false)
        }

        ViewClickHelper.bindClick(findViewById<TextView>(R.id.tvUnBindWeChat)) {
            CustomDialog2.showResDialog(this, R.string.unbind_wechat_title, R.string.unbind_wechat_warring,
                    R.string.ok_operation, R.string.cancel, DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                run {
                    // Same rule as for QQ: with no phone and no QQ, WeChat is the last login
                    // method and needs the logout confirmation.
                    if (TextUtils.isEmpty(loginUser.phone) && TextUtils.isEmpty(loginUser.qqUnionid)) {
                        showUnbindConfirm(2)
                    } else {
                        accountViewModel.unBindWeChat(this)
                    }
                }
            }, null, false)

        }
        // Only successful, non-null results are handled, and only status 0 and 100 act. Status 0
        // shows a bind or unbind toast, chosen by isBound, then refreshes the user info. Status
        // 100 reads the "user" field and shows the "unable to bind" dialog; every other status is
        // ignored.
        accountViewModel.result.observe(this,
                Observer<NetResultEntity> {
                    if (it != null && it.isSuccess()) {
                        // The !! assumes every successful result carries a JSON object with a
                        // "status" field.
                        val status = it.data!!.asJsonObject.get("status").asInt
                        if (status == 0) {
                            showToastRes(this, if (accountViewModel.isBound()) R.string.bind_success else R.string.unbind_success)
                            // Refreshing the user info lets the rows change to match the new
                            // binding.
                            UserBiz.getInstance().requestUserInfo(this, {})
                        } else if (status == 100) {
                            val user = GsonHelper.fromJsonField(UserInfo::class.java, it.getDataAsString(), "user")
                            // A result whose "user" field can't be parsed is shown as a server
                            // error instead of the dialog.
                            if (user == null) {
                                showToastRes(this, R.string.net_server_error)
                            } else {
                                // platform type 1 is QQ, anything else is WeChat
                                val content = if (accountViewModel.getPlatformType() != 1)
                                    R.string.unable_bind_wechat_tip else R.string.unable_bind_qq_tip
                                CustomDialog2.showSingleResDialog(this, R.string.unable_bind, content, R.string.know,
                                        DialogInterface.OnClickListener { dialog, which -> })
                            }
                        }
                    }
                })
        // Sent last, after the views and observers are set up; its callback may run before or
        // after the user-info observer.
        requestUserBindStatus()
    }

    /**
     * Created lazily on first use and scoped to this activity through ViewModelProviders. Every
     * access here is in onCreate or in callbacks registered there.
     */
    private val accountViewModel: AccountViewModel by lazy { ViewModelProviders.of(this).get(AccountViewModel::class.java) }
}
