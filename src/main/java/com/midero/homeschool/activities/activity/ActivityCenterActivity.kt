/*
 * Hosts two web-content tabs, all activities and joined activities, in one container, and switches
 * between them by hiding one fragment and showing or creating the other. On creation it first
 * looks up fragments that were restored under the tags "all_activity" and "joined_activity" and
 * gives them their URLs again. It then adds the two tabs and shows the first. Each tab selection
 * opens a fresh transaction on the shared fragmentManager field and commits it, and each fragment
 * is created only the first time its tab is shown.
 */
package com.midero.homeschool.activities.activity

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.tabs.TabLayout
import com.midero.homeschool.BaseActivity
import com.midero.homeschool.R
import com.midero.homeschool.allactivity.WebContentFragment
import com.midero.homeschool.allactivity.WebContentFragmentCopy
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.util.ActivityStack
import kotlinx.android.synthetic.main.activity_center.*

class ActivityCenterActivity : BaseActivity() {

    companion object {
        /**
         * Goes through ActivityStack, while launch below starts the screen with a plain Intent
         * from any Activity.
         */
        fun start(activity: BaseActivity) {
            ActivityStack.startActivity(activity, ActivityCenterActivity::class.java)
        }

        /** J5's (Java) screens open it from their own activities. */
        @JvmStatic
        fun launch(activity: android.app.Activity) {
            activity.startActivity(android.content.Intent(activity, ActivityCenterActivity::class.java))
        }
    }

    private var allActivityFragment: WebContentFragment? = null
    private var joinedActivityFragment: WebContentFragmentCopy? = null

    private var fragmentTransaction: FragmentTransaction? = null
    private var fragmentManager: FragmentManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_center)

        initTabs()
    }

    private fun initTabs() {

        fragmentManager = supportFragmentManager
        // After recreation the framework restores the fragments by tag, so reusing them here
        // avoids adding a second copy; setUrl is applied again because the restored instance is a
        // new object.
        allActivityFragment = (fragmentManager!!.findFragmentByTag("all_activity") as? WebContentFragment)?.apply { setUrl(AppConfig.getAllActivityUrl()) }
        joinedActivityFragment = (fragmentManager!!.findFragmentByTag("joined_activity") as? WebContentFragmentCopy)?.apply { setUrl(AppConfig.getJoinedActivityUrl()) }

        tabTitle.addTab(tabTitle.newTab().setText(R.string.all_activity))
        tabTitle.addTab(tabTitle.newTab().setText(R.string.joined_activity))
        tabTitle.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    showAllFragment()
                } else {
                    showJoinedFragment()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

        })

        // The first tab added is already selected, so select() does not fire onTabSelected;
        // showAllFragment is therefore called directly.
        tabTitle.getTabAt(0)?.select()
        showAllFragment()
    }

    private fun showJoinedFragment() {
        fragmentTransaction = fragmentManager!!.beginTransaction()


        if (null != fragmentTransaction) {
            fragmentTransaction?.hide(allActivityFragment!!)
        }

        // The first visit adds the fragment under its tag so initTabs can find it after
        // recreation; later visits only show it, which keeps its loaded page.
        if (joinedActivityFragment == null) {
            joinedActivityFragment = WebContentFragmentCopy().apply {
                setUrl(AppConfig.getJoinedActivityUrl())
            }
            fragmentTransaction?.add(R.id.fl_container_activity, joinedActivityFragment!!, "joined_activity")
        } else {
            fragmentTransaction?.show(joinedActivityFragment!!)
        }

        fragmentTransaction?.commit()
    }


    private fun showAllFragment() {

        fragmentTransaction = fragmentManager!!.beginTransaction()


        if (null != fragmentTransaction) {
            // On the first call from initTabs the joined fragment may not exist yet, so hiding is
            // skipped when it is null.
            joinedActivityFragment?.let { fragmentTransaction?.hide(it) }
        }

        if (allActivityFragment == null) {
            allActivityFragment = WebContentFragment().apply {
                setUrl(AppConfig.getAllActivityUrl())
            }
            fragmentTransaction?.add(R.id.fl_container_activity, allActivityFragment!!, "all_activity")
        } else {
            fragmentTransaction?.show(allActivityFragment!!)
        }

        fragmentTransaction?.commit()
    }


}
