/*
 * Base for tab pages: onCreate reads whether the tab needs user info from its arguments, and each
 * new view subscribes to UserBiz user info and passes every value to the abstract
 * onUserInfoChanged. Page views are reported to MobclickAgent between onResume and onPause.
 * Subclasses drive the ready state, with onReady setting it and applying the tab's status bar
 * color, and resetReady clearing it.
 */
package com.midero.homeschool.main.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.midero.homeschool.BaseFragment
import com.midero.homeschool.R
import com.midero.homeschool.main.viewmodel.MainViewModel
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.bean.UserInfo
import com.midero.homeschool.util.setStatusBarColor
import com.umeng.analytics.MobclickAgent
import kotlin.LazyThreadSafetyMode

abstract class BaseTabFragment : BaseFragment() {
    companion object {
    }

    private val viewModel: MainViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        ViewModelProviders.of(baseActivity).get(MainViewModel::class.java)
    }
    var tabIndex: Int = 0
    /**
     * Set only from the arguments in onCreate; stays false when there are no arguments or the key
     * is absent.
     */
    var needUserInfo:Boolean = false
        private set
    /**
     * Latest value from the observer, null included; null until the first delivery.
     */
    var userInfo: UserInfo? = null
    /**
     * Volatile so reads on other threads see the latest write; only onReady and resetReady change
     * it.
     */
    @Volatile
    var isReady: Boolean = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            needUserInfo = it.getBoolean("KEY_NEED_USER_INFO")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed per view, so the views of a page the pager attaches again get the current user.
        UserBiz.instance.observeUserInfo(viewLifecycleOwner) { userInfo ->
            this.userInfo = userInfo
            onUserInfoChanged(this.userInfo)
        }
    }

    override fun onPause() {
        super.onPause()
        // Keyed by the runtime subclass name, so each tab counts as its own page and pairs with
        // onPageStart in onResume.
        MobclickAgent.onPageEnd("${this::class.java.name}")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("${this::class.java.name}")
    }

    open fun getStatusBarColor(): Int = resources.getColor(R.color.colorPrimaryDark)
    /**
     * The base ignores savedInstanceState; overrides should call super so isReady and the status
     * bar stay in step.
     */
    open fun onReady(savedInstanceState: Bundle?) {
        isReady = true
        baseActivity.setStatusBarColor(getStatusBarColor())
    }

    open fun resetReady(savedInstanceState: Bundle?) {
        isReady = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun onUserInfoChanged(userInfo: UserInfo?)
}
