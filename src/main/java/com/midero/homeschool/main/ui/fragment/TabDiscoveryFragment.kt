/*
 * Gives the tab a full-size FrameLayout and puts one WebContentFragment, pointed at
 * AppConfig.discoveryUrl, inside it as a child fragment. The init block sets tabIndex to 1 for
 * BaseTabFragment.
 */
package com.midero.homeschool.main.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.midero.homeschool.R
import com.midero.homeschool.allactivity.WebContentFragment
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.bean.UserInfo

/**
 * The Discovery tab of the live main screen: the discovery H5 page (AppConfig.discoveryUrl), as the
 * previous generation's main.fragment.TabDiscoveryFragment showed its start page, in a WebContentFragment.
 */
class TabDiscoveryFragment : BaseTabFragment() {

    init {
        tabIndex = 1
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frame = FrameLayout(inflater.context)
        // The fixed id is the container for the child transaction and the key for findFragmentById
        // below.
        frame.id = R.id.discoveryContentView
        frame.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return frame
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child fragment manager restores the web fragment into this
        // container itself, so a new one is added only when none is found; otherwise a second page
        // would be stacked on the first.
        if (childFragmentManager.findFragmentById(R.id.discoveryContentView) == null) {
            val web = WebContentFragment()
            web.setUrl(AppConfig.discoveryUrl)
            childFragmentManager.beginTransaction().add(R.id.discoveryContentView, web).commit()
        }
    }

    /**
     * A change of user leaves the loaded page as it is.
     */
    override fun onUserInfoChanged(userInfo: UserInfo?) {
    }
}
