package com.midero.homeschool.main.ui.fragment;

import static com.midero.homeschool.user.UserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.midero.homeschool.R;
import com.midero.homeschool.main.ui.activity.MainActivity;
import com.midero.homeschool.main.ui.activity.SettingActivityTest;
import com.midero.homeschool.main.ui.activity.WelcomeActivity;
import com.midero.homeschool.main.viewmodel.EditionSettingViewModel;
import com.midero.homeschool.user.UserTestSupport;
import com.midero.toolkit.util.prefs.SharedPrefsUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking a textbook edition on the VIP study tab, from the launcher: the edition tapped in the grid opens its page (its cover shared with the grid); tapping its covers goes back to the grid, whose second pick opens that edition's page, where the book picked becomes the subject's course. */
@RunWith(RobolectricTestRunner.class)
public class SubjectEditionFragmentTest {

    @Test
    public void anEditionTappedOpensItsPageWhereTheBookPickedBecomesTheCourse() throws Exception {
        UserTestSupport.INSTANCE.startServer();
        SettingActivityTest.routeFromThisApp();
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.INSTANCE.putValue(app, "user_give_authorize", true, "GLOBAL_USER_SETTING");
        SharedPrefsUtil.INSTANCE.putValue(app, "USER_SEL_GRADE", 3, "GLOBAL_USER_SETTING");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        SettingActivityTest.waitForStart(MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.mainViewLayout);
        TabVipStudyFragment tab = waitFor(() -> pager.getAdapter() == null ? null : (TabVipStudyFragment) ((MainActivity.MemberPagerAdapter) pager.getAdapter()).getFragmentCache().get(0));
        // maths has no course yet: its tab offers the editions
        CommonNavigator subjects = waitFor(() -> (CommonNavigator) tab.getSubjectTabLayout().getNavigator());
        // the tab's own first load offers the first subject's editions; the maths tab is tapped after it, so that late grid cannot land on maths's
        waitFor(() -> tab.getChildFragmentManager().findFragmentByTag("SubjectEditionGridFragment"));
        ((View) subjects.getPagerTitleView(1)).performClick();
        SubjectEditionGridFragment grid = waitFor(() -> (SubjectEditionGridFragment) tab.getChildFragmentManager().findFragmentByTag("SubjectEditionGridFragment"));
        waitFor(() -> grid.getTaskEditionList().findViewHolderForAdapterPosition(0)).itemView.performClick();
        SubjectEditionFragment first = waitFor(() -> (SubjectEditionFragment) tab.getChildFragmentManager().findFragmentByTag("SubjectEditionFragment"));
        // tapping its covers goes back to the grid: its editions and grade are shown again
        waitFor(() -> first.getView() != null ? first : null).getViewPager().performClick();
        waitFor(() -> grid.getView() != null && grid.getTaskEditionList().isAttachedToWindow() ? grid : null);
        assertEquals("三年级", ((TextView) grid.getView().findViewById(R.id.setGradeBtn)).getText().toString());
        waitFor(() -> grid.getTaskEditionList().findViewHolderForAdapterPosition(1)).itemView.performClick();
        SubjectEditionFragment edition = waitFor(() -> {
            SubjectEditionFragment f = (SubjectEditionFragment) tab.getChildFragmentManager().findFragmentByTag("SubjectEditionFragment");
            return f != first ? f : null;
        });
        waitFor(() -> edition.getDetailListView().findViewHolderForAdapterPosition(0)).itemView.performClick();
        waitFor(() -> !SharedPrefsUtil.INSTANCE.getValue(app, EditionSettingViewModel.Companion.getReferenceBookKey("数学"), "", "APP_SYSTEM_USER_SETTING").isEmpty());
    }
}
