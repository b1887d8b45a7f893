/*
 * Walks the class-notice flow against the server. The first test goes from the main screen's
 * publish button through its menu dialog to the notice screen, checks the screen's labels and
 * refuses an empty title. It then publishes, checks that the result screen lists the added teacher
 * once under an SMS heading, finds the notice in the publisher list, opens its detail and sends a
 * reply. The second test calls send_public directly with two picture paths and a recording of
 * length 5, then checks the list row's recording length and the detail header's pictures.
 */
package com.midero.homeschool.leaf.activity.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.midero.homeschool.main.ui.activity.MainActivityTest.layOut;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.VoiceInfo;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.MainActivity;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.activity.ActivityDynamicMsgDetail;
import com.midero.homeschool.leaf.activity.ActivityPublishResult;
import com.midero.homeschool.leaf.dialog.c_progress_dialog;
import com.midero.stubserver.StubServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A head teacher publishes a class notice, sees who was told, finds it in the notice list, opens it and replies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class ActivityPublishNotifyTest {

    @Test
    public void noticeIsPublishedListedAndRepliedTo() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000721", "孙老师");
        int classId = P1TestSupport.createClass("二年级一班");
        P1TestSupport.addTeacher(classId, "林老师", "语文", "13800000722");

        // from the class news: the publish button's menu opens the notice screen (a layout pass on a 1080x1920 screen)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits for the publish button to exist before clicking it.
        assertTrue(P1TestSupport.waitFor(() -> main.findViewById(R.id.imgbtn_public_notify) != null));
        main.findViewById(R.id.imgbtn_public_notify).performClick();
        // The menu dialog is shown through queued main-looper work, so the looper is idled before
        // the latest dialog is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // A dialog has its own window, so its decor view is laid out apart from the activity
        // before its labels are checked.
        layOut(menu.getWindow().getDecorView());
        P1TestSupport.assertShows(menu.findViewById(R.id.layout_public_homework), "发布作业");
        P1TestSupport.assertShows(menu.findViewById(R.id.layout_public_notify), "发布通知");
        menu.findViewById(R.id.layout_public_notify).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // classOf gives the class the intent targets, so this checks that the menu entry leads to
        // the notice screen without running it.
        assertEquals(ActivityPublishNotify.class, P1TestSupport.classOf(open));
        // The homework screen is built on its own, with no intent, to check its subject chooser's
        // prompt.
        Activity homework = Robolectric.buildActivity(ActivityPublishHomeWork.class).setup().get();
        layOut(homework);
        P1TestSupport.assertShows(homework.findViewById(R.id.relate_choose_kemu), "请选择科目");
        Activity publish = Robolectric.buildActivity(ActivityPublishNotify.class, open).setup().get();
        layOut(publish);
        P1TestSupport.assertShows(publish.findViewById(R.id.text_right), "发布");
        P1TestSupport.assertShows(publish.findViewById(R.id.layout_wenzi), "文字");
        P1TestSupport.assertShows(publish.findViewById(R.id.layout_yuying), "语音");
        P1TestSupport.assertShows(publish.findViewById(R.id.relate_PeopleVisible), "全班可见");
        // the class's members load first (its waiting dialog closes): who hasn't joined goes with the notice by name
        assertTrue(P1TestSupport.waitFor(() -> !c_progress_dialog.getProgressDialog().isShowing()));

        // With no title the click is refused at once, so the toast is read without waiting.
        publish.findViewById(R.id.text_right).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.edit_notify_titile)).setText("家长会");
        ((EditText) publish.findViewById(R.id.status_dittext)).setText("周五下午三点开家长会");
        publish.findViewById(R.id.text_right).performClick();
        // peek leaves the started intent in place so the next line can take it with
        // getNextStartedActivity.
        assertTrue(P1TestSupport.waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null));
        Intent told = shadowOf(publish).getNextStartedActivity();
        assertEquals(ActivityPublishResult.class, P1TestSupport.classOf(told));
        // the result screen lists who was told, below its header
        Activity result = Robolectric.buildActivity(ActivityPublishResult.class, told).setup().get();
        ListView receivers = result.findViewById(R.id.listview);
        View teacher = P1TestSupport.rowWith(receivers, R.id.user_name, "林老师");
        // The row's title field holds the heading under which the added teacher was told, here
        // 短信通知.
        assertEquals("短信通知", ((TextView) teacher.findViewById(R.id.text_titile)).getText().toString());
        // each receiver is listed once, under one heading
        int rows = 0;
        // Every child row is scanned, and rows without a user_name view, such as headings, are
        // skipped by the null check.
        for (int i = 0; i < receivers.getChildCount(); i++) {
            TextView name = receivers.getChildAt(i).findViewById(R.id.user_name);
            rows += name != null && name.getText().toString().equals("林老师") ? 1 : 0;
        }
        assertEquals(1, rows);

        Activity notices = Robolectric.buildActivity(ActivityPublisher.class).setup().get();
        ListView list = notices.findViewById(R.id.listview);
        // the header and footer count too: wait for a notice row
        assertTrue(P1TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        // populateItems makes the shadow ListView create child views for its adapter items so
        // getChildAt can reach them.
        shadowOf(list).populateItems();
        int first = list.getHeaderViewsCount();
        assertEquals("家长会", ((TextView) list.getChildAt(first).findViewById(R.id.text_publish_title)).getText().toString());
        // The row at the header count must hold the notice just published, and clicking it starts
        // the detail screen.
        list.performItemClick(list.getChildAt(first), first, 0);
        Intent detailOpen = shadowOf(notices).getNextStartedActivity();
        assertEquals(ActivityDynamicMsgDetail.class, P1TestSupport.classOf(detailOpen));

        Activity detail = Robolectric.buildActivity(ActivityDynamicMsgDetail.class, detailOpen).setup().get();
        // Pressing the emotion button must show the emotion panel; the send button's label is
        // checked before a reply is typed.
        detail.findViewById(R.id.btn_emotion).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linearlayout_emotion).getVisibility());
        assertEquals("发送", ((TextView) detail.findViewById(R.id.btn_send)).getText().toString());
        ((EditText) detail.findViewById(R.id.edit_input)).setText("收到");
        detail.findViewById(R.id.btn_send).performClick();
        ListView replies = detail.findViewById(R.id.listview);
        // The reply list has headers and footers too, so a count above both means a reply row has
        // arrived.
        assertTrue(P1TestSupport.waitFor(() -> replies.getAdapter() != null
                && replies.getAdapter().getCount() > replies.getHeaderViewsCount() + replies.getFooterViewsCount()));
    }

    /** a notice with two pictures and a recording: the list shows the recording's length, the detail the pictures */
    @Test
    public void noticeWithPicturesAndRecordingIsListedAndOpened() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000723", "何老师");
        P1TestSupport.createClass("二年级二班");
        ActivityPublishNotify publish = Robolectric.buildActivity(ActivityPublishNotify.class).setup().get();
        ((EditText) publish.findViewById(R.id.edit_notify_titile)).setText("春游");
        // what the screen sends once its pictures and recording are uploaded
        String files = System.getProperty(StubServer.PROPERTY) + "/p1/files/";
        // send_public takes the picture paths and a VoiceInfo of the recording's path and length
        // 5; the paths point into the files folder under the URL that StubServer.PROPERTY names.
        publish.send_public(new ArrayList<>(Arrays.asList(files + "1.jpg", files + "2.jpg")), new VoiceInfo(files + "1.amr", 5));
        // A started activity is the sign that publishing has finished.
        assertTrue(P1TestSupport.waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null));

        Activity notices = Robolectric.buildActivity(ActivityPublisher.class).setup().get();
        ListView list = notices.findViewById(R.id.listview);
        assertTrue(P1TestSupport.waitFor(() -> P1TestSupport.rowWith(list, R.id.text_publish_title, "春游") != null));
        View row = P1TestSupport.rowWith(list, R.id.text_publish_title, "春游");
        // The length 5 passed in VoiceInfo is what the list row shows in auido_time.
        assertEquals("5", ((TextView) row.findViewById(R.id.auido_time)).getText().toString());
        // indexOfChild counts from the first visible row, so adding getFirstVisiblePosition turns
        // it into the adapter position the click needs.
        list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
        Activity detail = Robolectric.buildActivity(ActivityDynamicMsgDetail.class, shadowOf(notices).getNextStartedActivity()).setup().get();
        ListView replies = detail.findViewById(R.id.listview);
        // The view built for adapter position 0 holds the notice's pictures; it is created outside
        // the list so it can be inspected directly.
        View head = replies.getAdapter().getView(0, null, replies);
        assertTrue(P1TestSupport.waitFor(() -> head.findViewById(R.id.pic_image2).getVisibility() == View.VISIBLE));
        // With two pictures the second image view is shown and the third stays gone.
        assertEquals(View.GONE, head.findViewById(R.id.pic_image3).getVisibility());
    }
}
