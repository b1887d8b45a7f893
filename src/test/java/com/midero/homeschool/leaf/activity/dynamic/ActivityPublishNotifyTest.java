package com.midero.homeschool.leaf.activity.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.activity.ActivityDynamicMsgDetail;
import com.midero.homeschool.leaf.activity.ActivityPublishResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A head teacher publishes a class notice, finds it in the notice list, opens it and replies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class ActivityPublishNotifyTest {

    @Test
    public void noticeIsPublishedListedAndRepliedTo() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000721", "孙老师");
        P1TestSupport.createClass("二年级一班");

        Activity publish = Robolectric.buildActivity(ActivityPublishNotify.class).setup().get();
        publish.findViewById(R.id.text_right).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.edit_notify_titile)).setText("家长会");
        ((EditText) publish.findViewById(R.id.status_dittext)).setText("周五下午三点开家长会");
        publish.findViewById(R.id.text_right).performClick();
        assertTrue(P1TestSupport.waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null));
        assertEquals(ActivityPublishResult.class, P1TestSupport.nextStarted(publish));

        Activity notices = Robolectric.buildActivity(ActivityPublisher.class).setup().get();
        ListView list = notices.findViewById(R.id.listview);
        assertTrue(P1TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        shadowOf(list).populateItems();
        int first = list.getHeaderViewsCount();
        assertEquals("家长会", ((TextView) list.getChildAt(first).findViewById(R.id.text_publish_title)).getText().toString());
        list.performItemClick(list.getChildAt(first), first, 0);
        Intent open = shadowOf(notices).getNextStartedActivity();
        assertEquals(ActivityDynamicMsgDetail.class, P1TestSupport.classOf(open));

        Activity detail = Robolectric.buildActivity(ActivityDynamicMsgDetail.class, open).setup().get();
        ((EditText) detail.findViewById(R.id.edit_input)).setText("收到");
        detail.findViewById(R.id.btn_send).performClick();
        ListView replies = detail.findViewById(R.id.listview);
        assertTrue(P1TestSupport.waitFor(() -> replies.getAdapter() != null
                && replies.getAdapter().getCount() > replies.getHeaderViewsCount() + replies.getFooterViewsCount()));
    }
}
