/*
 * Two parents ask to join a class, and the head teacher accepts one request and refuses the other.
 * Each request shows its result in the head teacher's notifications, and the accepted parent's own
 * notifications show the acceptance. apply switches the current account to the parent, so the head
 * teacher must log in again before the screen is opened. notifications builds and checks the
 * screen and asks its verify fragment to refresh. row waits until a named row is listed.
 */
package com.midero.homeschool.leaf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.fragment.FragmentMessageNotifyVerify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The head teacher accepts one join request and refuses another; the accepted parent is told so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class ActivityMessageNotifyTest {

    /**
     * The callback sets done whatever the result is, so this only waits for the request to finish.
     */
    private static void apply(String phone, String name, int classId, String student) throws Exception {
        P1TestSupport.registerAndLogin(phone, name);
        final boolean[] done = new boolean[1];
        AccountCenter.GetInstance().GetCurAccount().Async_JoinClassAsParents(classId, "我是家长", student,
                (nReqId, nClassId, oTaskType, oResult) -> done[0] = true);
        assertTrue(P1TestSupport.waitFor(() -> done[0]));
    }

    /** the system notifications screen, refreshed from the server */
    private static FragmentMessageNotifyVerify notifications(Intent intent) throws Exception {
        ActivityMessageNotify screen = Robolectric.buildActivity(ActivityMessageNotify.class, intent).setup().get();
        P1TestSupport.listOf(screen, FragmentMessageNotifyVerify.class);
        // a layout pass: back and the verify tab have a size, the page below gets the rest of the screen
        com.midero.homeschool.main.ui.activity.MainActivityTest.layOut(screen);
        // A layout pass must give back and the verify tab a size, and must leave more than 1000 px
        // of height for the page below them.
        assertTrue(screen.findViewById(R.id.back_layout).getHeight() > 0 && screen.findViewById(R.id.btn_verify_msg).getHeight() > 0
                && screen.findViewById(R.id.fragment_layout).getHeight() > 1000);
        FragmentMessageNotifyVerify verify = (FragmentMessageNotifyVerify) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        // refreshAllView makes the fragment pull its list from the server instead of showing only
        // what is stored.
        verify.refreshAllView();
        return verify;
    }

    /** the row that names [who], once the pull-down has shown it (the first ones fetched are stored as read) */
    private static View row(FragmentMessageNotifyVerify verify, String who) throws Exception {
        // The row is looked up again on each call, because the list can rebuild its rows. The
        // later waits therefore call row inside the lambda rather than keeping an old view.
        ListView list = verify.getView().findViewById(R.id.listview);
        assertTrue(P1TestSupport.waitFor(() -> P1TestSupport.rowWith(list, R.id.text_reply_content, who) != null));
        return P1TestSupport.rowWith(list, R.id.text_reply_content, who);
    }

    private static String result(View row) {
        return ((TextView) row.findViewById(R.id.show_result_text)).getText().toString();
    }

    @Test
    public void headTeacherAcceptsAndRefusesJoinRequests() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000751", "吴老师");
        int classId = P1TestSupport.createClass("六年级二班");
        apply("13800000752", "小丽妈妈", classId, "小丽");
        apply("13800000753", "小刚爸爸", classId, "小刚");

        P1TestSupport.login("13800000751");
        assertTrue(P1TestSupport.waitFor(() -> AccountCenter.GetInstance().GetCurAccount().GetCurRole() != null));
        Intent notify = new Intent().putExtra("isNotify", "true");
        FragmentMessageNotifyVerify teacher = notifications(notify);
        // Both requests must be listed before either button is clicked.
        row(teacher, "小刚爸爸");
        row(teacher, "小丽妈妈").findViewById(R.id.layout_btn_agree).performClick();
        String agreed = teacher.getString(R.string.sys_verify_result_agree);
        assertTrue(P1TestSupport.waitFor(() -> result(row(teacher, "小丽妈妈")).equals(agreed)));
        assertEquals("通过验证成功", ShadowToast.getTextOfLatestToast());
        row(teacher, "小刚爸爸").findViewById(R.id.layout_btn_rejust).performClick();
        String refused = teacher.getString(R.string.sys_verify_result_refuse);
        assertTrue(P1TestSupport.waitFor(() -> result(row(teacher, "小刚爸爸")).equals(refused)));

        P1TestSupport.login("13800000752");
        assertTrue(P1TestSupport.waitFor(() -> AccountCenter.GetInstance().GetCurAccount().GetCurRole() != null));
        // In the parent's list, the row is named by the class, and it shows the acceptance text.
        assertEquals("你的申请已被同意", result(row(notifications(notify), "六年级二班")));
    }
}
