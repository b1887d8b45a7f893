/*
 * Robolectric tests that drive MainActivity against the server P1TestSupport starts. Each test
 * first resets the app's singletons and starts that server, then registers or signs teachers in
 * and creates classes through AccountCenter before any screen is built. Taps go through the real
 * views, and every asynchronous outcome is awaited with waitFor, which idles the main looper until
 * a condition holds or ten seconds pass. Checks that need sizes call layOut first, since
 * assertShows fails on a zero width or height. The signed-in account kept by the AccountCenter
 * singleton is the state each screen reads.
 */
package com.midero.homeschool;

import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.classtab.MemberListActivity;
import com.midero.homeschool.leaf.activity.dynamic.ActivityPublishNotify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class MainActivityTest {

    @Test
    public void settingsTabShowsTheAccountAndLogsOut() throws Exception {
        // This must come first: it drops the previous test's singletons, so the account and
        // database made below belong to this test alone.
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000601", "周老师");
        P1TestSupport.createClass("一年级三班");
        // The controller is kept so that this screen can later be driven through pause, stop and
        // destroy.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        main.findViewById(R.id.tab_setting).performClick();
        // The settings page appears only after the main looper runs, so its logout button is
        // waited for rather than looked up at once.
        P1TestSupport.waitFor(() -> main.findViewById(R.id.btn_exist) != null);
        layOut(main);
        P1TestSupport.assertShows(main.findViewById(R.id.layout_notify), "新消息通知");
        assertEquals("周老师", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        main.findViewById(R.id.btn_exist).performClick();
        // Signing out is asynchronous; the current account turns null only once its callback has
        // run on the main looper.
        assertTrue(P1TestSupport.waitFor(() -> AccountCenter.GetInstance().GetCurAccount() == null));

        // the closed screen goes with its class news; signed in again, the teacher publishes a notice
        first.pause().stop().destroy();
        P1TestSupport.login("13800000601");
        // This screen is built before the notice is published, so it is alive when the class news
        // fetch it.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity publish = Robolectric.buildActivity(ActivityPublishNotify.class).setup().get();
        ((EditText) publish.findViewById(R.id.edit_notify_titile)).setText("放假");
        ((EditText) publish.findViewById(R.id.status_dittext)).setText("周五放假");
        publish.findViewById(R.id.text_right).performClick();
        // A successful publish starts another screen; peeking leaves that intent queued.
        assertTrue(P1TestSupport.waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null));
        // the class news fetch the notice again for the screen's head
        assertTrue(P1TestSupport.waitFor(() -> again.findViewById(R.id.text_has_notify_titile) != null
                && "放假".equals(((TextView) again.findViewById(R.id.text_has_notify_titile)).getText().toString())));
        // a layout pass: the header row shows the title and, beside it, the content
        layOut(again);
        P1TestSupport.assertShows(again.findViewById(R.id.layout_has_notify), "放假");
        P1TestSupport.assertShows(again.findViewById(R.id.layout_has_notify), "周五放假");
    }

    /** a teacher of two classes picks the other one in the class news: its news show */
    @Test
    public void classNewsFollowTheClassPicked() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13806503007", "郑老师");
        int own = P1TestSupport.createClass("一年级四班");
        P1TestSupport.registerAndLogin("13806503008", "王老师");
        int other = P1TestSupport.createClass("一年级五班");
        P1TestSupport.addTeacher(other, "郑老师", "数学", "13806503007");
        P1TestSupport.login("13806503007");
        Account me = AccountCenter.GetInstance().GetCurAccount();
        assertTrue(P1TestSupport.waitFor(() -> me.GetCurRole() != null && me.GetAllRoles().size() == 2));
        // Index of the role that is not current: if role 0 is current, pick is 1, otherwise 0.
        int pick = me.GetAllRoles().get(0).ClassId() == me.GetCurRole().ClassId() ? 1 : 0;
        // The expected class name follows from the picked role's class id, matched against the
        // class this teacher created.
        String name = me.GetAllRoles().get(pick).ClassId() == own ? "一年级四班" : "一年级五班";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(P1TestSupport.waitFor(() -> main.findViewById(R.id.layout_reloinfo) != null));
        main.findViewById(R.id.layout_reloinfo).performClick();
        // Idling commits the role dialog's fragment, so the lookup by tag below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView roles = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DialogDynamicRoleinfo")).getDialog().findViewById(R.id.listview);
        // populateItems gives the list child views to click; without it getChildAt has nothing to
        // return.
        shadowOf(roles).populateItems();
        // Positions count the header views: with one header and pick 1, the tapped row is position
        // 2.
        int position = pick + roles.getHeaderViewsCount();
        roles.performItemClick(roles.getChildAt(position), position, 0);
        assertTrue(P1TestSupport.waitFor(() -> main.findViewById(R.id.text_class_name) != null
                && name.equals(((TextView) main.findViewById(R.id.text_class_name)).getText().toString())));
    }

    /** a head teacher of one class creates a second: the account holds both roles */
    @Test
    public void aSecondClassKeepsTheRoleOfTheFirst() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13806503011", "吴老师");
        P1TestSupport.createClass("二年级一班");
        P1TestSupport.createClass("二年级二班");
        // Creating a second class adds a role rather than replacing the first, so two roles
        // remain.
        assertEquals(2, AccountCenter.GetInstance().GetCurAccount().GetAllRoles().size());
    }

    /** a head teacher alone in a new class opens the member list that the class tab marks: back on the main screen, the tab is drawn again without its marker */
    @Test
    public void theClassTabIsDrawnAgainWhenItsMarkerGoes() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13806503015", "冯老师");
        P1TestSupport.createClass("三年级一班");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        View tab = main.findViewById(R.id.tab_class);
        tab.performClick();
        assertTrue(P1TestSupport.waitFor(() -> main.findViewById(R.id.gridview) != null));
        layOut(main);
        GridView grid = main.findViewById(R.id.gridview);
        // the members item is marked too
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.newicon_iv).getVisibility());
        // Tapping the members item starts the member list; its intent is read from the shadow
        // below.
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        // The main screen is paused as when another screen covers it, so the resume below replays
        // coming back to it.
        screen.pause();
        Robolectric.buildActivity(MemberListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Any earlier invalidation is cleared, so the check below counts only what resume does.
        shadowOf(tab).clearWasInvalidated();
        screen.resume();
        assertTrue(shadowOf(tab).wasInvalidated());
        layOut(main);
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.newicon_iv).getVisibility());
    }
}
