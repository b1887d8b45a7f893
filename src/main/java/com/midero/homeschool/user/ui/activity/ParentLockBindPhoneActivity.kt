/*
 * Routed screen that hosts BindPhoneFragment. launch() navigates to its path in the needLogin
 * group through ARouter with an empty Bundle, and onCreate sets the layout and swaps the fragment
 * into rootView.
 */
package com.midero.homeschool.user.ui.activity

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.BaseFragment
import com.midero.homeschool.R
import com.midero.homeschool.user.ui.fragment.BindPhoneFragment

@Route(path = "/needLogin/parentLockBindPhone",group = "needLogin")
class ParentLockBindPhoneActivity :BaseActivity(){
    companion object {
        fun launch() {
            ARouter.getInstance().build("/needLogin/parentLockBindPhone").with(Bundle()).navigation()
        }
    }

    @Synchronized
    private fun showFragment(fragment:BaseFragment?){
        fragment?.let {
            val transition=supportFragmentManager.beginTransaction()
            transition.replace(R.id.rootView,it)
            transition.commit()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_lock_bind_phone)
        // This runs on every onCreate, including re-creation, so a new fragment replaces whatever
        // the fragment manager restored.
        showFragment(BindPhoneFragment())
    }
}
