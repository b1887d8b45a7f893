/*
 * Covers the class discussion tab with two users signed in in turn on one server. The first builds
 * a class with a second teacher and publishes a topic. The second signs in, opens that topic and
 * sends a comment. The first then signs back in and finds the comment among his reply notices. The
 * helper discussions() opens the tab once a role is loaded, and each later screen is built from
 * the intent the previous one started. A second test pulls down the list of a user with no class
 * and checks that the refresh header closes.
 */
package com.midero.homeschool.leaf.activity.discuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.MainActivity;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.activity.ActivityDiscussMsgDetail;
import com.midero.homeschool.leaf.activity.ActivityMessageNotify;
import com.midero.homeschool.leaf.fragment.FragmentMessageNotify;
import com.midero.homeschool.view.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


/** A head teacher starts a class topic, a course teacher replies, and the head teacher finds the reply among the replies to him. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class FragmentTabDiscussTest {

    /** the discussion tab of a new main screen */
    private static MainActivity discussions() throws Exception {
        // The helper waits for the current account's role before building the main screen, so the
        // tab is not opened while the role is still null.
        assertTrue(P1TestSupport.waitFor(() -> AccountCenter.GetInstance().GetCurAccount().GetCurRole() != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_discuss).performClick();
        // The write button is looked up only after it exists, which shows the tab has been
        // inflated.
        assertTrue(P1TestSupport.waitFor(() -> main.findViewById(R.id.btn_write_discuss) != null));
        return main;
    }

    @Test
    public void topicIsRepliedToAndTheReplyReachesItsAuthor() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000771", "冯老师");
        int classId = P1TestSupport.createClass("三年级四班");
        // The added teacher's number is the one the second user registers with later, and that
        // user then sees the class's topics.
        P1TestSupport.addTeacher(classId, "陈老师", "数学", "13800000772");

        MainActivity main = discussions();
        main.findViewById(R.id.btn_write_discuss).performClick();
        Intent write = shadowOf(main).getNextStartedActivity();
        Activity publish = Robolectric.buildActivity(ActivityDiscussClassPublish.class, write).setup().get();
        ((EditText) publish.findViewById(R.id.edit_notify_titile)).setText("春游");
        ((EditText) publish.findViewById(R.id.status_dittext)).setText("下周去哪里春游？");
        publish.findViewById(R.id.text_right).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "发布班级话题成功".equals(ShadowToast.getTextOfLatestToast())));

        // Registering and signing in here makes the second teacher the current account for the
        // screens built next.
        P1TestSupport.registerAndLogin("13800000772", "陈老师");
        MainActivity other = discussions();
        ListView topics = P1TestSupport.listOf(other, FragmentDiscussClass.class);
        assertTrue(P1TestSupport.waitFor(() -> P1TestSupport.rowWith(topics, R.id.text_titile, "春游") != null));
        int first = topics.getHeaderViewsCount();
        // The adapter count includes headers and footers, so count minus one is the footer row;
        // clicking it must start no activity.
        int footer = topics.getAdapter().getCount() - 1; // the row below the topics opens nothing
        topics.performItemClick(topics.getChildAt(footer), footer, 0);
        assertNull(shadowOf(other).getNextStartedActivity());
        // The first topic row sits at the header count, and its click starts the detail screen.
        topics.performItemClick(topics.getChildAt(first), first, 0);
        Intent open = shadowOf(other).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(ActivityDiscussMsgDetail.class, open).setup().get();
        ((EditText) detail.findViewById(R.id.edit_input)).setText("去植物园");
        detail.findViewById(R.id.btn_send).performClick();
        assertTrue(P1TestSupport.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));

        // Signing back in restores the first teacher as the current account; the wait covers his
        // role loading again.
        P1TestSupport.login("13800000771");
        assertTrue(P1TestSupport.waitFor(() -> AccountCenter.GetInstance().GetCurAccount().GetCurRole() != null));
        ActivityMessageNotify mine = Robolectric.buildActivity(ActivityMessageNotify.class).setup().get();
        ListView replies = P1TestSupport.listOf(mine, FragmentMessageNotify.class);
        ((FragmentMessageNotify) mine.getSupportFragmentManager().findFragmentById(R.id.fragment_layout)).refreshAllView();
        assertTrue(P1TestSupport.waitFor(() -> P1TestSupport.rowWith(replies, R.id.text_reply_content, "去植物园") != null));
        // Each check looks for a row on its own, so this confirms the commenter's name is listed,
        // not that it sits in the same row as the reply.
        assertTrue(P1TestSupport.rowWith(replies, R.id.text_user_name, "陈老师") != null);
    }

    /** a user in no class yet pulls the topic list down: the refresh ends */
    @Test
    public void pullWithoutAClassEnds() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13806503003", "卫家长");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_discuss).performClick();
        // The cast assumes the topic ListView's parent is the PullToRefreshView that wraps it.
        PullToRefreshView pull = (PullToRefreshView) P1TestSupport.listOf(main, FragmentDiscussClass.class).getParent();
        pull.headerRefreshing(); // what a downward fling starts
        // A GONE header shows the refresh has ended even though the user has no class to load
        // topics for.
        assertEquals(View.GONE, pull.getChildAt(0).getVisibility()); // its "正在刷新…" header
    }
}
