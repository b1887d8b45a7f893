/*
 * Robolectric test of deleting a class member from its info screen, with the member list updating
 * afterwards. Both activities are driven by hand. The row click's intent is taken from the list
 * activity and used to build the info activity. The info activity's result code and intent are
 * then handed back with receiveResult between pause and resume, as the system would do. names()
 * and rowOf() come from MemberListActivityTest.
 */
package com.midero.homeschool.classtab;

import static com.midero.homeschool.classtab.MemberListActivityTest.names;
import static com.midero.homeschool.classtab.MemberListActivityTest.rowOf;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The head teacher deletes a member from its info screen after confirming; the list drops it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class MemberInfoActivityTest {

    @Test
    public void memberIsDeletedAfterConfirming() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000735", "钱老师");
        int classId = P1TestSupport.createClass("四年级五班");
        P1TestSupport.addTeacher(classId, "陈老师", "数学", "13800000736");
        P1TestSupport.addTeacher(classId, "林老师", "英语", "13800000737");
        ActivityController<MemberListActivity> screen = Robolectric.buildActivity(MemberListActivity.class).setup();
        MemberListActivity members = screen.get();
        ListView list = members.findViewById(R.id.list_view);
        // Both teachers must be listed before a row is chosen, since the list loads from the
        // server.
        assertTrue(P1TestSupport.waitFor(() -> names(list).contains("陈老师") && names(list).contains("林老师")));
        int row = rowOf(list, "陈老师");
        list.performItemClick(list.getChildAt(row), row, 0);
        // The click starts the info screen for a result; Robolectric only records the intent, so
        // the test builds that screen from it.
        ShadowActivity.IntentForResult info = shadowOf(members).getNextStartedActivityForResult();
        MemberInfoActivity infoScreen = Robolectric.buildActivity(MemberInfoActivity.class, info.intent).setup().get();
        infoScreen.findViewById(R.id.more_btn).performClick();
        // The more button opens a popup window, not a dialog, so its delete button is reached
        // through the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The info screen finishing marks the confirmed delete as done.
        assertTrue(P1TestSupport.waitFor(infoScreen::isFinishing));
        // Pausing first and resuming afterwards mirrors a return to the list, so the list's result
        // and resume handling both run before the names are checked.
        screen.pause();
        shadowOf(members).receiveResult(info.intent, shadowOf(infoScreen).getResultCode(), shadowOf(infoScreen).getResultIntent());
        screen.resume();
        assertTrue(P1TestSupport.waitFor(() -> names(list).contains("林老师") && !names(list).contains("陈老师")));
    }
}
