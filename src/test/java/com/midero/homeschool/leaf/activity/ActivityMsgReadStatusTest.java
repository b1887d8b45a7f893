/*
 * A head teacher publishes a notice in a class with two added course teachers, and only one of
 * them opens it. The head teacher's notice detail then shows one member unread, and the
 * read-status screen lists the unread and read members under their own headers. openNotice is
 * shared by both members: it pulls the signed-in member's notice list, clicks the named notice and
 * returns the intent that click started.
 */
package com.midero.homeschool.leaf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.activity.dynamic.ActivityPublishNotify;
import com.midero.homeschool.leaf.activity.dynamic.ActivityPublisher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A course teacher reads the head teacher's notice; the head teacher sees who has read it and who has not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class ActivityMsgReadStatusTest {

    /** opens the notice list of the signed-in member, pulled from the server, and the notice titled [title] in it */
    private static Intent openNotice(String title) throws Exception {
        // The current role must be known before the notice list is built and refreshed for it.
        assertTrue(P1TestSupport.waitFor(() -> AccountCenter.GetInstance().GetCurAccount().GetCurRole() != null));
        ActivityPublisher notices = Robolectric.buildActivity(ActivityPublisher.class).setup().get();
        notices.refreshAllView();
        ListView list = notices.findViewById(R.id.listview);
        assertTrue(P1TestSupport.waitFor(() -> P1TestSupport.rowWith(list, R.id.text_publish_title, title) != null));
        View row = P1TestSupport.rowWith(list, R.id.text_publish_title, title);
        // performItemClick takes an adapter position, while indexOfChild counts only the rows on
        // screen. For example, the third child with first visible position 5 is position 7.
        int position = list.indexOfChild(row) + list.getFirstVisiblePosition();
        list.performItemClick(row, position, 0);
        // The course teacher's call below drops this intent. Only the click matters there, and the
        // read list later expects that teacher among the readers.
        return shadowOf(notices).getNextStartedActivity();
    }

    @Test
    public void headTeacherSeesWhoReadTheNotice() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000791", "蒋老师");
        int classId = P1TestSupport.createClass("五年级三班");
        P1TestSupport.addTeacher(classId, "沈老师", "数学", "13800000792");
        P1TestSupport.addTeacher(classId, "韩老师", "英语", "13800000793");
        Activity publish = Robolectric.buildActivity(ActivityPublishNotify.class).setup().get();
        ((EditText) publish.findViewById(R.id.edit_notify_titile)).setText("秋游");
        ((EditText) publish.findViewById(R.id.status_dittext)).setText("周三秋游");
        publish.findViewById(R.id.text_right).performClick();
        // peek waits for the publish screen to start its next screen without taking the intent off
        // the queue.
        assertTrue(P1TestSupport.waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null));

        P1TestSupport.registerAndLogin("13800000792", "沈老师");
        openNotice("秋游");

        P1TestSupport.login("13800000791");
        Activity detail = Robolectric.buildActivity(ActivityDynamicMsgDetail.class, openNotice("秋游")).setup().get();
        ListView replies = detail.findViewById(R.id.listview);
        // The header at position 0 is built straight from the adapter, since the detail view is
        // never laid out.
        View head = replies.getAdapter().getView(0, null, replies);
        TextView notReadCount = head.findViewById(R.id.text_user_no_read_name);
        assertTrue(P1TestSupport.waitFor(() -> "等1人未读".equals(notReadCount.getText().toString())));
        head.findViewById(R.id.relatelayout_no_read_people).performClick();
        Intent status = shadowOf(detail).getNextStartedActivity();
        Activity readStatus = Robolectric.buildActivity(ActivityMsgReadStatus.class, status).setup().get();
        ListView people = readStatus.findViewById(R.id.listview);
        // The four entries are the unread header, the unread teacher, the read header and the read
        // teacher, in that order.
        assertEquals(4, people.getAdapter().getCount());
        assertEquals("未读（1）", people.getAdapter().getItem(0));
        assertTrue(people.getAdapter().getItem(1).toString().contains("韩老师"));
        assertEquals("已读（1）", people.getAdapter().getItem(2));
        assertTrue(people.getAdapter().getItem(3).toString().contains("沈老师"));
    }
}
