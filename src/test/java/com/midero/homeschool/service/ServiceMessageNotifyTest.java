/*
 * Drives a full notice flow against the test server across three accounts, then creates the
 * message service and inspects what it posts. The head teacher builds a class and adds a course
 * teacher. A parent files a join request. The course teacher publishes a notice through its
 * screen. The head teacher then logs back in and taps a notify setting. The service is created
 * only after all this server state exists and the setting has been tapped.
 */
package com.midero.homeschool.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.P1TestSupport;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.activity.dynamic.ActivityPublishNotify;
import com.midero.homeschool.leaf.activity.setting.ActivitySetNotify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/** The head teacher's message service posts a notification for a course teacher's new notice, with vibration but no sound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HomeSchoolApplication.class)
public class ServiceMessageNotifyTest {

    @Test
    public void newNoticePostsANotificationThatFollowsTheFlags() throws Exception {
        P1TestSupport.startServer();
        P1TestSupport.registerAndLogin("13800000761", "陈老师");
        int classId = P1TestSupport.createClass("三年级一班");
        P1TestSupport.addTeacher(classId, "杨老师", "数学", "13800000762");
        // a parent asks to join: the head teacher's first fetch holds that request (stored as read)
        P1TestSupport.registerAndLogin("13800000763", "小明妈妈");
        // A one-slot array lets the callback lambda set the flag, because a captured local must be
        // effectively final; waitFor then polls the slot.
        final boolean[] asked = new boolean[1];
        AccountCenter.GetInstance().GetCurAccount().Async_JoinClassAsParents(classId, "我是家长", "小明",
                (nReqId, nClassId, oTaskType, oResult) -> asked[0] = true);
        assertTrue(P1TestSupport.waitFor(() -> asked[0]));

        P1TestSupport.registerAndLogin("13800000762", "杨老师");
        // The publish screen is built only once the logged-in account has a role, so it opens as
        // the course teacher.
        assertTrue(P1TestSupport.waitFor(() -> AccountCenter.GetInstance().GetCurAccount().GetCurRole() != null));
        Activity publish = Robolectric.buildActivity(ActivityPublishNotify.class).setup().get();
        ((EditText) publish.findViewById(R.id.edit_notify_titile)).setText("运动会");
        ((EditText) publish.findViewById(R.id.status_dittext)).setText("下周一运动会");
        publish.findViewById(R.id.text_right).performClick();
        // A screen started by the publish activity is taken as the sign that the publish went
        // through; peek leaves that intent in place.
        assertTrue(P1TestSupport.waitFor(() -> shadowOf(publish).peekNextStartedActivity() != null));

        P1TestSupport.login("13800000761");
        assertTrue(P1TestSupport.waitFor(() -> AccountCenter.GetInstance().GetCurAccount().GetCurRole() != null));
        // The voice setting is tapped before the service is created, so the change is already made
        // when the service first runs.
        Robolectric.buildActivity(ActivitySetNotify.class).setup().get().findViewById(R.id.layout_voice).performClick();
        // as LoginActivity starts it
        ServiceController<ServiceMessageNotify> service = Robolectric.buildService(ServiceMessageNotify.class).create();
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                HomeSchoolApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
        // waitFor polls until the shadow manager holds at least one notification; index 0 is the
        // first one posted.
        assertTrue(P1TestSupport.waitFor(() -> notifications.size() > 0));
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals(HomeSchoolApplication.getInstance().getString(R.string.new_notify), shadowOf(posted).getContentText());
        // Equality with DEFAULT_VIBRATE alone means no other default bit, such as DEFAULT_SOUND,
        // is set on the notification.
        assertEquals(Notification.DEFAULT_VIBRATE, posted.defaults);
        // The static stop flag is raised before the controller destroys the service.
        ServiceMessageNotify.STOP_SERVICE = true;
        service.destroy();
    }
}
