package com.midero.homeschool.main.ui.fragment;

import static com.midero.homeschool.user.UserTestSupport.waitFor;

import android.app.Application;
import android.view.View;

import com.midero.homeschool.BaseActivity;
import com.midero.homeschool.main.viewmodel.EditionSettingViewModel;
import com.midero.homeschool.user.UserTestSupport;
import com.midero.toolkit.util.prefs.SharedPrefsUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking a textbook edition on the VIP study tab: the edition tapped in the grid opens its page (its cover shared with the grid), where the book picked becomes the subject's course. */
@RunWith(RobolectricTestRunner.class)
public class SubjectEditionFragmentTest {
    public static class Host extends BaseActivity {
    }

    @Test
    public void anEditionTappedOpensItsPageWhereTheBookPickedBecomesTheCourse() {
        UserTestSupport.INSTANCE.startServer();
        Application app = RuntimeEnvironment.getApplication();
        SharedPrefsUtil.INSTANCE.putValue(app, "USER_SEL_GRADE", 3, "GLOBAL_USER_SETTING");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TabVipStudyFragment tab = new TabVipStudyFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // maths has no course yet: its tab offers the editions
        CommonNavigator subjects = waitFor(() -> (CommonNavigator) tab.getSubjectTabLayout().getNavigator());
        ((View) subjects.getPagerTitleView(1)).performClick();
        SubjectEditionGridFragment grid = waitFor(() -> (SubjectEditionGridFragment) tab.getChildFragmentManager().findFragmentByTag("SubjectEditionGridFragment"));
        waitFor(() -> grid.getTaskEditionList().findViewHolderForAdapterPosition(0)).itemView.performClick();
        SubjectEditionFragment edition = waitFor(() -> (SubjectEditionFragment) tab.getChildFragmentManager().findFragmentByTag("SubjectEditionFragment"));
        waitFor(() -> edition.getDetailListView().findViewHolderForAdapterPosition(0)).itemView.performClick();
        waitFor(() -> !SharedPrefsUtil.INSTANCE.getValue(app, EditionSettingViewModel.Companion.getReferenceBookKey("数学"), "", "APP_SYSTEM_USER_SETTING").isEmpty());
    }
}
