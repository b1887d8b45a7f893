package com.midero.homeschool.main.ui.fragment

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.midero.homeschool.R
import com.midero.homeschool.main.ui.activity.MainActivity
import com.midero.homeschool.main.ui.activity.SettingActivityTest
import com.midero.homeschool.main.ui.activity.StudyDirListSelActivity
import com.midero.homeschool.main.viewmodel.EditionSettingViewModel
import com.midero.homeschool.user.UserTestSupport
import com.midero.homeschool.user.UserTestSupport.waitFor
import com.midero.homeschool.view.AdmireListView
import com.midero.toolkit.util.prefs.SharedPrefsUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** VIP study tab: the chosen course's chapter cards, the study directory, the subject tabs (a course the server lacks shows the empty state; a subject with no course offers its editions). */
@RunWith(RobolectricTestRunner::class)
class TabVipStudyFragmentTest {
    @Test
    fun cardsDirectoryAndSubjectTabs() {
        UserTestSupport.startServer()
        SettingActivityTest.routeFromThisApp()
        val app = RuntimeEnvironment.getApplication()
        SharedPrefsUtil.putValue(app, "USER_SEL_GRADE", 3, "GLOBAL_USER_SETTING")
        // a guest's courses are kept on the device: for Chinese one the stand-in has (its id as it names it), for maths one it no longer has
        val course = Class.forName("com.midero.stubserver.K5StudyHandler").getDeclaredMethod("serverId", String::class.java, String::class.java, String::class.java)
                .apply { isAccessible = true }.invoke(null, "语文", "部编版", "3") as String
        SharedPrefsUtil.putValue(app, EditionSettingViewModel.getReferenceBookKey("语文"), course)
        SharedPrefsUtil.putValue(app, EditionSettingViewModel.getReferenceBookKey("数学"), "ls-gone")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = main.findViewById<ViewPager>(R.id.mainViewLayout)
        val tab = waitFor { (pager.adapter as MainActivity.MemberPagerAdapter?)?.fragmentCache?.get(0) as TabVipStudyFragment? }
        waitFor { tab.cardListView.adapter?.itemCount == 2 }
        assertEquals("第1单元", tab.chapterNameView.text.toString())
        assertEquals("语文", tab.titleSubjectNameView.text.toString())

        tab.btnStudyDirSel.performClick()
        SettingActivityTest.waitForStart(StudyDirListSelActivity::class.java)
        val dir = Robolectric.buildActivity(StudyDirListSelActivity::class.java).setup().get()
        val list = dir.findViewById<AdmireListView>(R.id.dirListContentView)
        // units and their chapters: 第1单元, 1.1, 1.2, 第2单元, 2.1, 2.2
        waitFor { list.findViewHolderForAdapterPosition(4) }.itemView.performClick()
        waitFor { dir.isFinishing }
        waitFor { tab.chapterNameView.text.toString() == "第2单元" }

        val mathTab = (tab.subjectTabLayout.navigator as CommonNavigator).getPagerTitleView(1) as View
        mathTab.performClick()
        assertEquals("数学", tab.titleSubjectNameView.text.toString())
        waitFor { tab.contentEmptyView.visibility == View.VISIBLE }
        // with no course chosen, the subject offers its editions
        SharedPrefsUtil.remove2(app, EditionSettingViewModel.getReferenceBookKey("数学"))
        mathTab.performClick()
        val editions = waitFor { tab.childFragmentManager.findFragmentByTag("SubjectEditionGridFragment") as SubjectEditionGridFragment? }
        waitFor { editions.subjectEditionAdapter.itemCount == 2 }
    }
}
