/*
 * Click handler that sends a logged-in user to a web page about VIP membership and anyone else to
 * the login screen. With a known membership status it opens the member center for a valid
 * membership or the purchase page otherwise, always without a title bar. It adds name and grade as
 * query parameters, posts a delayed sticky event and uploads a label that names the action taken.
 */
package com.midero.homeschool.main.ui.fragment

import android.view.View
import com.midero.homeschool.main.holder.EmptyHolderN
import com.midero.homeschool.main.ui.SubjectTheme
import com.midero.homeschool.main.ui.activity.WebViewActivity
import com.midero.homeschool.main.viewmodel.VipStudyViewModel
import com.midero.homeschool.main.webengine.WebViewContract
import com.midero.homeschool.system.AppConfig
import com.midero.homeschool.user.UserBiz
import com.midero.homeschool.user.ui.activity.LoginActivity
import com.midero.homeschool.util.EventBusHelper

internal class NavigateToVipLambda(val fragment: TabVipStudyFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        if (UserBiz.instance().isLoggedIn) {
            val vipMemberStatus = VipStudyViewModel.SHARE.vipMemberStatus
            // A null status means membership is not yet known, and the click then does nothing: no
            // page opens and no login prompt appears.
            if (vipMemberStatus != null) {
                val openNewWebPage = WebViewContract.OpenNewWebPage()
                openNewWebPage.titleBarVisible = false
                val url = StringBuilder()
                if (vipMemberStatus.valid) {
                    openNewWebPage.headBarTransparent = true
                    url.append(AppConfig.vipCenterUrl())
                } else {
                    url.append(AppConfig.vipPurchaseUrl())
                }
                // Example: name "A" and grade 3 give the base url followed by "?name=A&grade=3"; a
                // null name leaves "name=" with nothing after it.
                openNewWebPage.url = (url.append("?")
                        .append("name=")
                        .append(vipMemberStatus.name ?: "")
                        .append("&")
                        .append("grade=")
                        .append(UserBiz.instance()
                                .getGrade(fragment.baseActivity)).toString())
                WebViewActivity.start(fragment.baseActivity, openNewWebPage)
                // Posted one second after the page starts. Because the event is sticky,
                // subscribers that register later still receive it.
                fragment.baseActivity.handler.postDelayed({ EventBusHelper.postSticky(EmptyHolderN()) }, 1000)
                // Valid VIP members get a label for the current subject, or an empty label for
                // other subjects. Expired VIP members get "过期" and non-VIP users get "开通".
                val actionName = if (vipMemberStatus.isVip) {
                    val subjectName = fragment.viewModel.getSubjectName()
                    if (vipMemberStatus.valid) {
                        if (SubjectTheme.LANGUAGE.subjectName == subjectName) "语文icon" else if (SubjectTheme.MATHEMATICS.subjectName == subjectName) "数学icon" else ""
                    } else {
                        "过期"
                    }
                } else {
                    "开通"
                }
                VipStudyViewModel.uploadAction(fragment.baseActivity, actionName)
            }
        } else {
            LoginActivity.open()
        }
    }
}
