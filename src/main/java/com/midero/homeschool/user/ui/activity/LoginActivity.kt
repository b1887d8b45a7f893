/*
 * Hosts the login flow as fragments inside rootView. It starts with a StartFragment that is not on
 * the back stack. The view model's window events, numbered 1 to 6, pick which fragment it shows;
 * unknown numbers are ignored. switchFragment replaces the current fragment with animation and a
 * back stack entry, goBack pops or finishes, and finish posts sticky events that depend on whether
 * a current user exists.
 */
package com.midero.homeschool.user.ui.activity

import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.main.holder.LoginEvent
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.event.LoginComplete
import com.midero.homeschool.user.ui.fragment.BaseLoginFragment
import com.midero.homeschool.user.ui.fragment.StartFragment
import com.midero.homeschool.user.viewmodel.LoginViewModel
import com.midero.homeschool.util.ActivityStack
import com.midero.homeschool.util.EventBusHelper
import kotlin.LazyThreadSafetyMode

@Route(path = "/me/login")
class LoginActivity : BaseActivity() {

    private lateinit var startFragment: StartFragment
    /**
     * Scoped to this activity and created on first access.
     */
    private val loginViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(this)[LoginViewModel::class.java]
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resizes the layout when the soft keyboard opens so the input fields stay visible.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setContentView(R.layout.activity_login)
        loginViewModel.setOnWindowEventListener{ type ->
            when(type){
                1->{
                    loginViewModel.showLoginCodeFragment(this)
                }
                2->{
                    loginViewModel.showForgetPwdFragment(this)
                }
                3->{
                    loginViewModel.showRegistFragment(this)
                }
                4->{
                    loginViewModel.showSetPwdFragment(this)
                }
                5->{
                    loginViewModel.showLoginPwdFragment(this)
                }
                6->{
                    loginViewModel.showThirdPlatformAddPhoneFragment(this)
                }

            }

        }
        showStartFragment()
    }

    private fun beginAnimatedTransaction():FragmentTransaction {

        // The four animations are enter, exit, pop enter and pop exit, so going back slides the
        // other way.
        return supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.in_from_right,
                R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right)
    }
    private fun showStartFragment() {

        // Added without a back stack entry, so the count stays zero and goBack finishes the
        // activity from here.
        supportFragmentManager.beginTransaction().add(R.id.rootView,StartFragment().apply { startFragment = this}).commit()
    }

    @Synchronized
    fun switchFragment(fragment: BaseLoginFragment?) {
        // A null fragment is ignored.
        if (fragment == null) {
            return
        }

        beginAnimatedTransaction().replace(R.id.rootView, fragment).addToBackStack(null).commit()
    }

    override fun goBack() {

        val fManager = supportFragmentManager

        // With no entries left, only the start fragment remains, so the activity closes.
        if (fManager.backStackEntryCount < 1) {
            ActivityStack.finishWithTransition(this)
        } else {
            // Pops synchronously, so the fragment below is restored before this returns.
            fManager.popBackStackImmediate()
        }
    }

    /**
     * Events are sticky, so subscribers that register after this activity closes still receive
     * them.
     */
    override fun finish() {
        super.finish()
        UserBiz.getInstance().getCurrentUserInfo()?.let {
            //用户已登录
            EventBusHelper.postSticky(LoginComplete(1))
            EventBusHelper.postSticky(LoginEvent())
        }?:run{
            //用户没有登录
            EventBusHelper.postSticky(LoginComplete(2))
        }
    }
    companion object {

        fun open() {

            // The path must match this class's @Route annotation.
            ARouter.getInstance().build("/me/login").navigation()
        }
    }
}
